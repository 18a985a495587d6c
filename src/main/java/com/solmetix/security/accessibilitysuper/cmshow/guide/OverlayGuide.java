/*
 * Shows a full-screen overlay layout whose bottom part is sized from a target rectangle, and hides
 * it on the first touch. attach creates the window and inflates the layout, and position relies on
 * that layout. While the window exists, position shows the layout and registers this class as its
 * touch listener. dismiss hides the window and drops it; after that, position still resizes the
 * layout but no longer shows anything.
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

final class OverlayGuide implements View.OnTouchListener, Guide {
    private OverlayWindow window;
    private View view;

    @Override
    public void position(Rect rect, int type) {
        if (rect == null) return;
        if (window != null) {
            window.show(view);
            view.setOnTouchListener(this);
        }
        View bottomPart = view.findViewById(R.id.guide_bottom_re);
        RelativeLayout.LayoutParams layoutParams
                = (RelativeLayout.LayoutParams) bottomPart.getLayoutParams();
        if (layoutParams != null) {
            // The bottom part reaches from the rectangle's bottom edge to the bottom of the screen
            // plus 25 dp, and its top margin equals the rectangle's height. For example, screen
            // height 2000, rect top 300 and bottom 500, with 25 dp = 50 px, give height 1550 and
            // top margin 200.
            int bottomHeight = DisplayUtils.getScreenHeight(view.getContext()) - rect.bottom
                    + DisplayUtils.dpToPx(view.getContext(), 25.0F);
            int offset = rect.bottom - rect.top;
            layoutParams.height = bottomHeight;
            layoutParams.topMargin = offset;
            bottomPart.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void show() {
        if (window != null) {
            window.hide();
        }
    }

    @Override
    public void dismiss() {
        if (window != null) {
            window.hide();
            window = null;
        }
    }

    @Override
    public void attach(Context context) {
        window = new OverlayWindow(context);
        window.gravity = Gravity.CENTER;
        window.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // 全屏遮罩
        window.setSize(DisplayUtils.getScreenHeight(context), DisplayUtils.getScreenWidth(context));

        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.accessibility_super_vivo_guide_view, null, false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 触摸时收起引导，事件继续传递
        show();
        return false;
    }
}
