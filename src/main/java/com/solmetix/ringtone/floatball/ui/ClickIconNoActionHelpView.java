/*
 * Full-screen help overlay window. show() inflates the help layout into this frame and adds the
 * frame to the WindowManager. Each of its three click targets removes the window again, and the
 * action button first calls the delegate's onActionNormal. The showing flag guards both
 * directions, so a repeated show() or hide() does nothing instead of adding the window twice or
 * removing a window that is not attached.
 */
package com.solmetix.ringtone.floatball.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solmetix.ringtone.floatball.R;
import com.solmetix.ringtone.floatball.host.FloatBallDelegateHolder;
import com.solmetix.ringtone.floatball.window.OverlayParamsFactory;
import com.velbeno.utility.ViewUtils;

public class ClickIconNoActionHelpView extends FrameLayout {

  private boolean showing = false;
  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;

  public ClickIconNoActionHelpView(Context context) {
    super(context);
    windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    layoutParams = OverlayParamsFactory.createLayoutParams(context);
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    layoutParams.gravity = Gravity.CENTER;
  }

  public final void show() {
    if (!showing) {
      // Clears any earlier inflation so the frame holds only one copy of the layout.
      removeAllViews();
      View rootView = ViewUtils.inflate(this, R.layout.click_icon_no_action_help_view);
      rootView.setOnClickListener(view -> onCloseClick(view));
      rootView.findViewById(R.id.actionNormalView).setOnClickListener(view -> onActionClick(view));
      rootView.findViewById(R.id.hasKnownView).setOnClickListener(view -> onKnownClick(view));
      addView(rootView);
      windowManager.addView(this, layoutParams);
      showing = true;
    }
  }

  private void onCloseClick(View view) {
    hide();
  }

  private void onActionClick(View view) {
    FloatBallDelegateHolder.getDelegate().onActionNormal();
    hide();
  }

  private void onKnownClick(View view) {
    hide();
  }

  private void hide() {
    if (showing) {
      // A window created with an Activity context is removed synchronously; any other window is
      // removed through the normal asynchronous path.
      if (getContext() instanceof Activity) {
        windowManager.removeViewImmediate(this);
      } else {
        windowManager.removeView(this);
      }
      showing = false;
    }
  }
}
