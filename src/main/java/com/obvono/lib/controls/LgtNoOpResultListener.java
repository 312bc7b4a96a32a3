/*
 * A ResultCallback whose onResult ignores every result; it stores a GzBaseActivityLGT reference
 * that this class does not read.
 */
package com.obvono.lib.controls;

import com.obvono.lib.callback.ResultCallback;

class LgtNoOpResultListener implements ResultCallback
{
    final GzBaseActivityLGT activity;

    LgtNoOpResultListener(GzBaseActivityLGT activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, String msg) {

    }
}
