/*
 * Shows a screen-sized overlay with a guide view whose bottom panel is laid out below the anchor
 * rect, and dismisses it on the first touch. attach must run first to build the overlay and
 * inflate the view. release drops the overlay, so later show calls still lay out the view but no
 * longer display it.
 */
package com.solmetix.security.accessibilitysuper.cmshow.guide;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.ui.view.OverlayWindow;
import com.solmetix.security.accessibilitysuper.util.DisplayUtils;

/**
 * 悬浮窗引导，触摸后隐藏
 */
class VivoTouchGuide implements View.OnTouchListener, GuideStrategy {

    private OverlayWindow overlay;

    private View guideView;

    @Override
    public void show(Rect anchorRect, int guidePermissionId) {
        if (anchorRect == null) {
            return;
        }
        if (overlay != null) {
            overlay.show(guideView);
            guideView.setOnTouchListener(this);
        }
        // The panel is offset by the anchor's height and its height runs to the screen bottom plus
        // 25dp. Example: with a 2000px screen, a rect from 500 to 700 and 25dp equal to 75px, the
        // height is 1375 and the top margin is 200.
        View bottomRe = guideView.findViewById(R.id.guide_bottom_re);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomRe.getLayoutParams();
        if (bottomParams != null) {
            bottomParams.height = DisplayUtils.getScreenHeight(guideView.getContext()) - anchorRect
                    .bottom + DisplayUtils.dpToPx(guideView.getContext(), 25.0F);
            bottomParams.topMargin = (anchorRect.bottom - anchorRect.top);
            bottomRe.setLayoutParams(bottomParams);
        }
    }

    @Override
    public void hide() {
        if (overlay != null) {
            overlay.dismiss(); // 隐藏引导
        }
    }

    @Override
    public void release() {
        if (overlay != null) {
            overlay.dismiss();
            overlay = null;
        }
    }

    @Override
    public void attach(Context ctx) {
        overlay = new OverlayWindow(ctx);
        overlay.setGravity(Gravity.CENTER);
        overlay.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        overlay.setSize(DisplayUtils.getScreenHeight(ctx), DisplayUtils.getScreenWidth(ctx));

        guideView = LayoutInflater.from(ctx).inflate(R.layout.accessibility_super_vivo_guide_view, null, false);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        hide();
        return false;
    }
}
