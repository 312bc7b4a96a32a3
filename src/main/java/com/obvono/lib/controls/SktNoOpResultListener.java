/*
 * A ResultCallback whose onResult ignores every result; it stores a GzBaseActivitySKT reference
 * that this class does not read.
 */
package com.obvono.lib.controls;

import com.obvono.lib.callback.ResultCallback;

class SktNoOpResultListener implements ResultCallback
{
    final GzBaseActivitySKT activity;

    SktNoOpResultListener(GzBaseActivitySKT activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, String msg) {

    }
}
