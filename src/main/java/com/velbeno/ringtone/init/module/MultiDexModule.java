/*
 * Installs MultiDex on the base context during attach, after the base class's own onAttach has
 * run.
 */
package com.velbeno.ringtone.init.module;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.kwai.app.lifecycle.InitModule;

public final class MultiDexModule extends InitModule {
    @Override
    public final void onAttach(final Context base) {
        super.onAttach(base);
        MultiDex.install(base);
    }
}
