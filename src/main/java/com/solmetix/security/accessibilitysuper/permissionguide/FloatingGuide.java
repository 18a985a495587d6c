package com.solmetix.security.accessibilitysuper.permissionguide;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A hint the transparent guide activity shows over the Settings page it opened: its view, where it
 * sits, and what happens when it shows, closes or one of its views is clicked.
 */
public interface FloatingGuide {

    View getView();

    /** Bottom centre, wrapping its content. */
    default ViewGroup.LayoutParams getLayoutParams(int type) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        return params;
    }

    default void onShow() {
    }

    default void onDismiss() {
    }

    default void onClick(int viewId) {
    }
}
