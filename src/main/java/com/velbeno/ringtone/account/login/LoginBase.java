package com.velbeno.ringtone.account.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbeno.preferences.SharedPreferencesCache;
import com.velbeno.ringtone.Application;

/**
 * This abstract class is the base of login objects.
 */
public abstract class LoginBase {
  protected Context context;

  // Preference object to store login session.
  protected SharedPreferences preferences;

  /**
   * Keeps the application context rather than the caller's, and falls back to the global app
   * context on null. All instances share the "login" preferences.
   */
  public LoginBase (Context context) {
    if (context != null)
      this.context = context.getApplicationContext();
    else
      this.context = Application.getAppContext();
    this.preferences = SharedPreferencesCache.getPreferences(this.context, "login");
  }
}
