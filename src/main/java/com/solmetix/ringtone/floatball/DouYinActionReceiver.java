package com.solmetix.ringtone.floatball;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.velbeno.utility.Log;

public class DouYinActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "lalalal", Toast.LENGTH_SHORT).show();
        Log.log("jdoe", "DouYinActionReceiver onReceive");
    }
}
