package com.solmetix.ringtone.callshow.listener;

/** A per-activity component that ListenerRegistry makes and keeps (one of each class). */
public interface ActivityListener {
}
