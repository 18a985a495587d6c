package com.solmetix.ringtone.callshow.incall;

import android.animation.AnimatorListenerAdapter;

/** Base for the listeners that act only when an animation ends. */
public abstract class AnimationEndAdapter extends AnimatorListenerAdapter {
}
