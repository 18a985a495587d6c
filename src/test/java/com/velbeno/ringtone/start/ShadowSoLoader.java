package com.velbeno.ringtone.start;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The image pipeline's native-library loader on this host: there is no app native library folder,
 * so its set-up puts it in its own test mode (library loads do nothing).
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
