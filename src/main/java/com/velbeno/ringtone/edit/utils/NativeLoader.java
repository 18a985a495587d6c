/*
 * Loads a named native library via ReLinker with the application context, for the editor SDK.
 */
package com.velbeno.ringtone.edit.utils;

import com.getkeepsafe.relinker.ReLinker;
import com.velbeno.utility.GlobalConfig;

/**
 * native库的加载入口.
 */
public class NativeLoader {
    public static void loadNativeLibrary(String name) {
        ReLinker.loadLibrary(GlobalConfig.context, name);
    }
}
