package com.velbeno.ringtone.data;

import android.content.Context;

import com.solmetix.ringtone.floatball.extract.ExtractServiceHolder;
import com.velbeno.ringtone.bridge.FloatBallBridge;
import com.velbeno.ringtone.bridge.RingtoneService;
import com.velbeno.ringtone.edit.api.EditApiManager;

/**
 * Hands the edit pages and the float ball the app's data bridges (they read them through
 * EditApiManager and ExtractServiceHolder). Runs after the API services are set for the current
 * environment.
 */
public final class DataInitHelper {

    public static void init(Context context) {
        EditApiManager.api = new RingtoneService();
        ExtractServiceHolder.setInstance(new FloatBallBridge());
    }
}
