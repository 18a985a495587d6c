package com.solmetix.ringtone.callshow.keepalive.onepixel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solmetix.ringtone.callshow.keepalive.KeepAliveConfig;
import com.velbeno.utility.Log;

public class OnepxReceiver extends BroadcastReceiver {

    /**
     * One shared instance, so unregisterScreenReceiver removes the same object that was
     * registered.
     */
    protected static OnepxReceiver instance;

    public OnepxReceiver() {
    }

    public static void registerScreenReceiver(KeepAliveConfig config) {
        if(instance==null){
            instance=new OnepxReceiver();
        }
        // Two registrations of the same instance, one per action. A single unregisterReceiver call
        // removes both.
        config.context.registerReceiver(instance, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        config.context.registerReceiver(instance, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    public static void unregisterScreenReceiver(KeepAliveConfig config) {
        if(instance==null){
            return;
        }
        config.context.unregisterReceiver(instance);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Intent intentActivity = new Intent(context, OnepxActivity.class);
            // NEW_TASK is required to start an activity from a receiver's non-activity context.
            intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Returns without starting anything if no activity resolves for the intent.
            if (intentActivity.resolveActivity(context.getPackageManager()) == null) {
                return;
            }
            try {
                context.startActivity(intentActivity);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
            Log.d("===onepx==","1px--screen off-");
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // Must match the action OnepxActivity registers for, or the 1px window stays open.
            context.sendBroadcast(new Intent("finish activity")); //通知finish Activity
            Log.d("===onepx==","1px--screen on-");
        }
    }
}
