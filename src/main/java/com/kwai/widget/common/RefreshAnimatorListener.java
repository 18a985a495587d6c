/*
 * On each animation frame, the animator's Integer value goes both to refreshView.a, with
 * MoveType.ANIMATION, and to targetView as a Y translation in pixels.
 */
package com.kwai.widget.common;

import android.animation.ValueAnimator;
import android.view.View;

import com.lsjwzh.widget.PullToRefreshContainer;

/**
 * Moves the refresh view and the target view together while the animator runs.
 */
final class RefreshAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
  private final AppRefreshLoadingView refreshView;
  private final View targetView;

  RefreshAnimatorListener(AppRefreshLoadingView refreshView, View targetView) {
    this.refreshView = refreshView;
    this.targetView = targetView;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animator) {
    AppRefreshLoadingView refreshView = this.refreshView;
    View targetView = this.targetView;
    // The animator must yield Integer values, as ValueAnimator.ofInt does; any other type fails
    // this cast.
    refreshView.a(((Integer) animator.getAnimatedValue()).intValue(),
        PullToRefreshContainer.IRefreshLoadingView.MoveType.ANIMATION);
    targetView.setTranslationY(((Integer) animator.getAnimatedValue()).intValue());
  }
}
