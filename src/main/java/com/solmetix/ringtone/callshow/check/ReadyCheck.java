package com.solmetix.ringtone.callshow.check;

/** An answer action: isReady answers the ringing call and tells whether that worked. */
public interface ReadyCheck {
    boolean isReady();
}
