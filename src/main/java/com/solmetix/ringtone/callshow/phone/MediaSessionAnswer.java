package com.solmetix.ringtone.callshow.phone;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;

import com.solmetix.ringtone.callshow.CallShowManager;
import com.solmetix.ringtone.callshow.check.ReadyCheck;

public final class MediaSessionAnswer implements ReadyCheck {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final boolean isReady() {
        try {
            MediaSessionManager sessionManager
                    = (MediaSessionManager) CallShowManager.context.getSystemService(Context.MEDIA_SESSION_SERVICE);

            for (MediaController mediaController : sessionManager.getActiveSessions(new ComponentName(CallShowManager.context, AboveAP121NotifyMonitorService.class))) {
                if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                    mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    break;
                }
            }

            // True is returned even when no telecom session was found.
            return true;
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
