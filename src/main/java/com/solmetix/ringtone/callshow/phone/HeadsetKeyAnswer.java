package com.solmetix.ringtone.callshow.phone;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;

import com.solmetix.ringtone.callshow.CallShowManager;
import com.solmetix.ringtone.callshow.check.ReadyCheck;

public final class HeadsetKeyAnswer implements ReadyCheck {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public final boolean isReady() {
        try {
            AudioManager mAudioManager = (AudioManager) CallShowManager.context.getSystemService(Context.AUDIO_SERVICE);
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            mAudioManager.dispatchMediaKeyEvent(downEvent);
            mAudioManager.dispatchMediaKeyEvent(upEvent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return  false;
        }
    }

}
