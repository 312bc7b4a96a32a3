/*
 * Adapts a ResultCallback to the PushListener interface. onResult hands the code and message
 * unchanged to the wrapped callback, then logs the code at debug level. The activity reference is
 * stored but not read here.
 */
package com.obvono.lib.controls;

import com.obvono.lib.callback.ResultCallback;
import com.obvono.lib.receiver.PushListener;
import com.obvono.lib.utils.PushRegistrar;

class SktReceiverForwarder implements PushListener {
    private final ResultCallback listener;
    final GzBaseActivitySKT activity;

    SktReceiverForwarder(GzBaseActivitySKT activity, ResultCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onResult(int result, String msg) {
        listener.onResult(result, msg);
        PushRegistrar.logDebug("receiveResult", "receiveReult : " + result);
    }
}
