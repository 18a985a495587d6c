package android.support.v4.app;

import android.animation.AnimatorListenerAdapter;

/** An animator listener whose callbacks do nothing until overridden. */
public abstract class AnimatorListenerAdapterCompat extends AnimatorListenerAdapter {}
