package com.solmetix.ringtone.callshow.keepalive.onepixel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solmetix.security.accessibilitysuper.util.DisplayUtils;
import com.solmetix.security.accessibilitysuper.util.MainHandler;
import com.solmetix.security.accessibilitysuper.util.RomChecker;
import com.velbeno.utility.Log;

/**
 * Shown as a 1x1 window while the screen is off. It finishes itself on the "finish activity"
 * broadcast or whenever it finds the screen on.
 */
public class OnepxActivity extends Activity {

    protected BroadcastReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Gravity LEFT | TOP with x and y at 0 pins the window to the top-left corner. Width and
        // height of 1 are in pixels.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        DisplayUtils.setWindowAttributes(window, params);
        finishReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                OnepxActivity.this.finish();
            }
        };
        // The action string must match exactly what OnepxReceiver sends on screen on.
        registerReceiver(finishReceiver, new IntentFilter("finish activity"));
        finishIfScreenOn("onCreate");
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. It is
        // ignored so that super.onDestroy always runs.
        try {
            unregisterReceiver(finishReceiver);
        } catch (IllegalArgumentException ignore) { }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On Meizu the check is posted to the main handler, so it runs after onResume returns
        // rather than during it.
        if (RomChecker.isMeizu()) {
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public final void run() {
                    OnepxActivity.this.finishIfScreenOn("onResume");
                }
            });
        } else {
            finishIfScreenOn("onResume");
        }
    }

    final void finishIfScreenOn(String method) {
        // Any failure in the screen check is swallowed, and the activity then stays open.
        try {
            Log.d("===onepx==","from call method: " + method);
            boolean isScreenOn = ((PowerManager)getSystemService(Context.POWER_SERVICE)).isScreenOn();
            Log.d("===onepx==","isScreenOn: " + isScreenOn);
            if (isScreenOn) {
                finish();
            }
        } catch (Exception ignore) { }
    }
}
