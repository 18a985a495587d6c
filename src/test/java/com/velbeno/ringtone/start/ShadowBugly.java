package com.velbeno.ringtone.start;

import android.content.Context;

import com.tencent.bugly.Bugly;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Crash reporting on this host: Bugly's set-up reads /proc of a process id the host doesn't have
 * and its reporter thread then fails and ends the JVM, so its init does nothing here.
 */
@Implements(Bugly.class)
public class ShadowBugly {

    @Implementation
    protected static void init(Context context, String appId, boolean debug) {
    }
}
