/*
 * At application create, uses ReflectUtils to call the static getConfig method of a clipboard
 * class looked up by name, passing the application.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;

import com.kwai.app.lifecycle.InitModule;
import com.velbeno.utility.reflect.ReflectUtils;

public final class ClipboardInitModule extends InitModule {
    @Override
    public final void onCreate(final Application app) {
        ReflectUtils.callStaticMethod("android.sec.clipboard.ClipboardUIManager", "getConfig", new Object[]{app});
    }
}
