/*
 * Wraps a ResultCallback as a PushListener. Each onResult call is passed to the wrapped callback
 * with the same code and message first, and only then is the code written to the debug log.
 */
package com.obvono.lib.controls;

import com.obvono.lib.callback.ResultCallback;
import com.obvono.lib.receiver.PushListener;
import com.obvono.lib.utils.PushRegistrar;

class KtResultForwarder implements PushListener {
    private final ResultCallback listener;
    final GzBaseActivityKT activity;

    KtResultForwarder(GzBaseActivityKT activity, ResultCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onResult(int result, String msg) {
        listener.onResult(result, msg);
        PushRegistrar.logDebug("receiveResult", "receiveReult : " + result);
    }
}
