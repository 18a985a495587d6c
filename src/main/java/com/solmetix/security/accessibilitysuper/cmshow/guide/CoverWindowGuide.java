/*
 * Shows a screen-sized overlay that holds an inflated cover layout, with the layout's state driven
 * by an AutoFixView controller. attach must run first, because it builds the overlay, the cover
 * view and the controller, and show and release return early while these are null. show ignores
 * both of its arguments: it pushes progress 0x63 to the controller and then puts the cover view in
 * the overlay. release resets the controller before it dismisses the overlay.
 */
package com.solmetix.security.accessibilitysuper.cmshow.guide;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.cmshow.AutoFixView;
import com.solmetix.security.accessibilitysuper.cmshow.AutoFixViewImpl;
import com.solmetix.security.accessibilitysuper.ui.view.OverlayWindow;
import com.solmetix.security.accessibilitysuper.util.DisplayUtils;

/**
 * 全屏覆盖窗口引导
 */
class CoverWindowGuide implements GuideStrategy {

    private OverlayWindow overlay;
    private View coverView;
    private AutoFixView controller;

    @Override
    public void show(Rect anchorRect, int guidePermissionId) {
        if(overlay == null) {
            return;
        }
        if(controller == null) {
            return;
        }
        // The controller is updated before the overlay is shown, so the cover view already holds
        // this progress value when it appears.
        controller.updateProgress(0x63);
        overlay.show(coverView);
    }

    @Override
    public void hide() {
        if(overlay == null) {
            return;
        }
        overlay.dismiss();
    }

    @Override
    public void release() {
        if(controller == null) {
            return;
        }
        // If attach returned early on a null context, there is no controller, so nothing is reset
        // or dismissed.
        controller.reset();
        hide();
    }

    @Override
    public void attach(Context ctx) {
        if(ctx == null) {
            return;
        }
        overlay = new OverlayWindow(ctx);
        overlay.setSize(DisplayUtils.getScreenHeight(ctx), DisplayUtils.getScreenWidth(ctx));
        overlay.setGravity(Gravity.CENTER);

        coverView = LayoutInflater.from(ctx).inflate(R.layout.acessbility_cover_window_layout, null, false);

        View view = coverView.findViewById(R.id.btn_onekey_fix);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The extra 24dp is added on top of the layout's own bottom margin, and only when the
        // button sits in a RelativeLayout; any other params are left untouched.
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).bottomMargin = ((RelativeLayout.LayoutParams) params).bottomMargin + DisplayUtils.dpToPx(ctx, 24.0F);
            view.setLayoutParams(params);
        }



        controller = new AutoFixViewImpl(ctx, 2);
        controller.setCoverView(coverView);
        controller.refresh(2);
    }
}
