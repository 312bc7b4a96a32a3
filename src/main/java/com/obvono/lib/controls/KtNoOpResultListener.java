/*
 * A ResultCallback whose onResult ignores every result; it stores a GzBaseActivityKT reference
 * that this class does not read.
 */
package com.obvono.lib.controls;

import com.obvono.lib.callback.ResultCallback;

class KtNoOpResultListener implements ResultCallback
{
    final GzBaseActivityKT activity;

    KtNoOpResultListener(GzBaseActivityKT activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, String msg) {

    }
}
