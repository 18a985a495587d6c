package android.support.v4.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** An animator listener whose callbacks do nothing until overridden; the end arrives at doOnAnimationEnd. */
public abstract class AnimatorListenerAdapterCompat extends AnimatorListenerAdapter {
  @Override
  public void onAnimationEnd(Animator animation) {
    doOnAnimationEnd(animation);
  }

  public void doOnAnimationEnd(Animator animator) {}
}
