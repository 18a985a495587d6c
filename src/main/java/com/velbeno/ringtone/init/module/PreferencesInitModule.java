/*
 * Registers a PreferenceProvider at attach time. Its first get() opens the default
 * SharedPreferences through SharedPreferencesCache, and later calls return the same object. The
 * lookup uses the attach-time context captured by the anonymous class.
 */
package com.velbeno.ringtone.init.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.kwai.app.lifecycle.InitModule;
import com.smile.gifshow.annotation.preference.PreferenceContext;
import com.smile.gifshow.annotation.preference.PreferenceProvider;
import com.velbeno.preferences.SharedPreferencesCache;

public final class PreferencesInitModule  extends InitModule {
    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        PreferenceContext.provider = new PreferenceProvider() {
            private SharedPreferences sharedPreferences;

            @Override
            public final Object get() {
                if (sharedPreferences == null)
                    sharedPreferences = SharedPreferencesCache.getPreferences(context, "default");
                return sharedPreferences;
            }
        };
    }
}
