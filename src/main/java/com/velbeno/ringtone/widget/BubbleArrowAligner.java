/*
 * Once the bubble has a width, moves its arrow image so the arrow's centre lines up horizontally
 * with the anchor's visible centre.
 */
package com.velbeno.ringtone.widget;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solmetix.android.ringtone.R;

final class BubbleArrowAligner implements View.OnLayoutChangeListener {
    private final BubbleTip bubble;

    BubbleArrowAligner(BubbleTip bubbleTip) {
        this.bubble = bubbleTip;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                     int oldTop, int oldRight, int oldBottom) {
        if (right - left <= 0) return;

        ImageView iv = (ImageView) bubble.bubble.findViewById(R.id.bubble_pop_triangle);
        Rect rect = new Rect();
        bubble.anchor.getGlobalVisibleRect(rect);
        int[] loc = new int[2];
        bubble.bubble.getLocationOnScreen(loc);
        // The margin is measured from the bubble's padded left edge on screen; e.g. anchor centre
        // 300, bubble at 20 with padding 10 and an arrow 20 wide give 260.
        int width = rect.centerX() - (bubble.bubble.getPaddingLeft() + loc[0]) - iv.getMeasuredWidth() / 2;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv.getLayoutParams();
        params.leftMargin = width;
    }
}
