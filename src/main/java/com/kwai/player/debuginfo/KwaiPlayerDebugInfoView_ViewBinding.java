/*
 * ButterKnife binding that assigns the tv_switch_mode view under the source to the target's button
 * field; unbind clears it.
 */
package com.kwai.player.debuginfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.danmaku.ijk.media.player.R;

public class KwaiPlayerDebugInfoView_ViewBinding implements Unbinder {
  private KwaiPlayerDebugInfoView target;

  @UiThread
  public KwaiPlayerDebugInfoView_ViewBinding(KwaiPlayerDebugInfoView target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TextView.
    target.mBtnSwitchMode = Utils.findRequiredViewAsType(source, R.id.tv_switch_mode, "field 'mBtnSwitchMode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KwaiPlayerDebugInfoView target = this.target;
    // A second unbind fails here because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnSwitchMode = null;
  }
}
