package com.solmetix.ringtone.callshow.check;

/** A hang-up action: isEnabled ends the ringing call and tells whether that worked. */
public interface EnabledCheck {
    boolean isEnabled();
}
