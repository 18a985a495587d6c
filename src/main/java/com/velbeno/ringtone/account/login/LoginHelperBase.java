/*
 * Base for login helpers. It picks an application context, using the global one when the context
 * is null, and opens the "login" preferences for subclasses.
 */
package com.velbeno.ringtone.account.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbeno.preferences.PreferenceHelper;
import com.velbeno.ringtone.Application;

public abstract class LoginHelperBase {
    protected SharedPreferences loginPrefs;
    protected Context appContext;

    public LoginHelperBase(Context context) {
        if (context != null) {
            // Keeping the application context avoids holding on to a passed activity.
            appContext = context.getApplicationContext();
        } else {
            appContext = Application.getAppContext();
        }
        loginPrefs = PreferenceHelper.getPreferences(appContext, "login");
    }
}
