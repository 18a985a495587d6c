package com.solmetix.ringtone.floatball;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

public final class FloatBallManager {
    public Context context;
    private static FloatBallManager instance = new FloatBallManager();

    public static FloatBallManager getInstance() {
        return instance;
    }

    /**
     * Each call registers a new receiver, so calling init twice delivers every matching broadcast
     * twice. The Application context is kept and used for registration.
     */
    public final void init(Application application) {
        this.context = application;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("org.agoo.android.intent.action.RECEIVE");
        intentFilter.addAction("com.ss.android.message.action.PUSH_SERVICE");
        context.registerReceiver(new DouYinActionReceiver(), intentFilter);
    }
}
