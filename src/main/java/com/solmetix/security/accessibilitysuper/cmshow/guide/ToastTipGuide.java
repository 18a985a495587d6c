/*
 * Shows a long-duration toast whose inflated tutorial view is placed at the anchor's bottom, with
 * tip text chosen by the permission id. attach builds the toast once and must run before show,
 * which returns early when the toast or the anchor is missing.
 */
package com.solmetix.security.accessibilitysuper.cmshow.guide;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.util.DisplayUtils;

class ToastTipGuide implements GuideStrategy {

    private Toast toast;
    private View guideView;
    private TextView tipsView;

    /**
     * Maps a permission id to its tip string resource, or to -1 when the id has no tip.
     */
    @StringRes
    private static int getTipStringRes(int position) {
        switch (position) {
            case 1: // float window
                return R.string.float_window_desc;
            case 3: // auto start
                return R.string.auto_start;
            case 2: // notification access
                return R.string.notification;
            case 32:
                return R.string.lock_screen_display;
            case 31: // write setting popop
                return R.string.write_settings;
            default:
                break;
        }
        return -1;
    }

    @Override
    public void show(Rect anchorRect, int guidePermissionId) {
        if (anchorRect == null) {
            return;
        }
        if (toast == null) {
            return;
        }

        // The offset lifts the toast from the vertical center so that its center lands on the
        // anchor's bottom. Example: with a 2000px screen and a bottom of 600, the offset is -(1000
        // - 600) = -400.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0,
                -(DisplayUtils.getScreenHeight(guideView.getContext()) / 2 - anchorRect.bottom));
        toast.show();
        if (tipsView != null) {
            int tipsStringId = getTipStringRes(guidePermissionId);
            // An unmapped id leaves the text the view already had, and the toast is shown with
            // that text.
            if (tipsStringId == -1) {
                return;
            }
            tipsView.setText(guideView.getContext().getString(tipsStringId));
        }
    }

    @Override
    public void hide() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void release() {
        // tipsView is kept here, but a later attach rebuilds everything because it only checks
        // whether the toast is null.
        if (toast != null) {
            toast.cancel();
            toast = null;
            guideView = null;
        }
    }

    @Override
    public void attach(Context ctx) {
        if (toast != null) {
            return;
        }
        if (ctx == null) {
            return;
        }
        toast = new Toast(ctx);
        guideView = LayoutInflater.from(ctx).inflate(R.layout.vivo_bg_permission_tutorail_toast_layout_new, null);
        toast.setView(guideView);
        tipsView = ((TextView) guideView.findViewById(R.id.show_tips));
        toast.setDuration(Toast.LENGTH_LONG);
    }

}
