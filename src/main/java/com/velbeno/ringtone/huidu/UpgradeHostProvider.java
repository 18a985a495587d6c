/*
 * Supplies the upgrade library with the app's Application and with the top activity reported by
 * the app's activity stack monitor.
 */
package com.velbeno.ringtone.huidu;

import android.app.Activity;
import android.app.Application;

import com.velbeno.upgrade.ContextProvider;

public final class UpgradeHostProvider implements ContextProvider {
    @Override
    public final Application getApplication() {
        return com.velbeno.ringtone.Application.getAppContext();
    }

    @Override
    public final Activity getActivity() {
        return com.velbeno.ringtone.Application.getAppContext().getActivityStackMonitor().getTopActivity();
    }
}
