/*
 * Shows a full-screen overlay with a help layout and removes it when the layout or its close view
 * is tapped. The shown flag keeps show from adding the window twice and keeps hide from removing a
 * window that is not attached.
 */
package com.solmetix.ringtone.floatball.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solmetix.ringtone.floatball.R;
import com.solmetix.ringtone.floatball.window.OverlayParamsFactory;
import com.velbeno.utility.ViewUtils;

public class UseExtractLinkHelpView extends FrameLayout {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean shown = false;

    public UseExtractLinkHelpView(Context context) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = OverlayParamsFactory.createLayoutParams(context);
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.gravity = Gravity.CENTER;
    }

    public final void show() {
        if (!this.shown) {
            // Clearing first means showing again after a hide inflates a fresh layout instead of
            // stacking a second copy.
            this.removeAllViews();
            View view = ViewUtils.inflate(this, R.layout.use_extract_link_help_view);
            view.setOnClickListener((v) -> this.onContainerClick(v));
            view.findViewById(R.id.closeView).setOnClickListener((v) -> this.onCloseClick(v));
            this.addView(view);
            this.windowManager.addView(this, this.layoutParams);
            // Set only after addView returns, so if adding fails the view is not marked as shown.
            this.shown = true;
        }

    }

    private void onContainerClick(View view) {
        this.hide();
    }

    private void onCloseClick(View view) {
        this.hide();
    }

    /**
     * Removal is immediate under an Activity context and regular otherwise; the flag is cleared so
     * show can add the window again.
     */
    private void hide() {
        if (this.shown) {
            if (this.getContext() instanceof Activity) {
                this.windowManager.removeViewImmediate(this);
            } else {
                this.windowManager.removeView(this);
            }

            this.shown = false;
        }

    }
}
