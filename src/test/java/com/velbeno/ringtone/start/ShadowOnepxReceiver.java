package com.velbeno.ringtone.start;

import com.solmetix.ringtone.callshow.keepalive.KeepAliveConfig;
import com.solmetix.ringtone.callshow.keepalive.onepixel.OnepxReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Call show's screen receiver on this host: each test boots a new Application while static state
 * stays, so the keep-alive config of the last test asks this one to drop a receiver it never had.
 */
@Implements(OnepxReceiver.class)
public class ShadowOnepxReceiver extends ShadowBroadcastReceiver {

    @Implementation
    protected static void unregisterScreenReceiver(KeepAliveConfig config) {
    }
}
