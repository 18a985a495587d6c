/*
 * Holds one eagerly created registrar that, when register is called, keeps the application as its
 * context and subscribes a new receiver to two push intent actions on that context.
 */
package com.solmetix.ringtone.floatball;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

public final class PushReceiverRegistrar {
    private static PushReceiverRegistrar instance = new PushReceiverRegistrar();

    public Context context;

    public static PushReceiverRegistrar getInstance() {
        return instance;
    }

    /**
     * The application is stored first because registration goes through the stored context field,
     * and each call registers one more receiver.
     */
    public final void register(Application application) {
        this.context = application;
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.agoo.android.intent.action.RECEIVE");
        filter.addAction("com.ss.android.message.action.PUSH_SERVICE");
        this.context.registerReceiver(new DouYinActionReceiver(), filter);
    }
}
