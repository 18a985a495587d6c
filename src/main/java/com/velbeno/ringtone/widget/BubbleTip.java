/*
 * Shows a text tooltip in a PopupWindow next to an anchor view. The builder sets the anchor, text,
 * alignment and colour style, and show or showAt picks the placement. If the anchor has no size
 * yet, showing waits for its first real layout. displayBubble then measures the bubble, chooses
 * above or below, computes and clamps the screen position, inflates the matching layout and
 * applies colours. Finally it hands off to BubbleArrowAligner, which reads the bubble and anchor
 * fields to point the arrow at the anchor once the popup lays out.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmetix.android.ringtone.R;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ResourceUtils;

public final class BubbleTip {
    View bubble;
    Context context;
    String text;
    View anchor;
    private int placement = 0; // below the anchor, or above it when there is no room below
    /**
     * 1 centres the bubble on the anchor, 2 aligns left edges and 3 aligns right edges, each with
     * a 6 dp overhang; any other value puts the bubble at x 0 before clamping.
     */
    int alignment = 1; // center x: center same as anchor
    /**
     * 1 is blue, 2 white and 3 black; any other value keeps the layout's own look.
     */
    int style = 3; // black
    /**
     * Extra gap in pixels, pushed away from the anchor in the chosen direction.
     */
    int offset = 0;

    private BubbleTip() {}

    /**
     * Builds the bubble, positions it next to the anchor and shows it in a popup.
     */
    final void displayBubble() {
        // layout main bubble
        bubble = DisplayUtils.inflate(context, R.layout.layout_bubble_bottom);
        TextView text0 = (TextView) bubble.findViewById(R.id.bubble_pop_textview);
        text0.setText(text);

        // calculate X Y
        int[] xy = new int[2]; // popup position
        int[] locationOnScreen = new int[2];
        anchor.getLocationOnScreen(locationOnScreen);
        Rect rect = new Rect(locationOnScreen[0], locationOnScreen[1], locationOnScreen[0] + anchor.getMeasuredWidth(), locationOnScreen[1] + anchor.getMeasuredHeight());
        int anchorHeight = anchor.getHeight();

        int screenHeight = DisplayUtils.getScreenHeight(context);
        int screenWidth = DisplayUtils.getScreenWidth(context);
        // Zero specs are UNSPECIFIED, so the bubble reports its natural size; the below layout is
        // measured for both directions.
        bubble.measure(0, 0);
        int w = bubble.getMeasuredWidth();
        int h = bubble.getMeasuredHeight();

        // calculate whether to display up if no room in bottom
        boolean upBubble = screenHeight - locationOnScreen[1] - anchorHeight < h;
        // 1 means below and 2 above; a placement other than 0, 1 or 2 leaves dir 0, y 0 and no
        // offset.
        int dir = 0;
        if (placement == 0) {
            if (upBubble) {
                xy[1] = locationOnScreen[1] - h;
                dir = 2;
            } else {
                xy[1] = locationOnScreen[1] + anchorHeight;
                dir = 1;
            }
        } else if (placement == 1) { // below
            xy[1] = locationOnScreen[1] + anchorHeight;
            dir = 1;
        } else if (placement == 2) { // above
            xy[1] = locationOnScreen[1] - h;
            dir = 2;
        }

        Rect bounds = new Rect();
        if (alignment == 1) {
            bounds.left = rect.centerX() - w / 2;
        } else if (alignment == 2) {
            bounds.left = rect.left - DisplayUtils.dip2px(context, 6.0F);
        } else if (alignment == 3) {
            bounds.left = rect.right - w + DisplayUtils.dip2px(context, 6.0F);
        }

        bounds.top = xy[1];
        bounds.right = bounds.left + w;
        bounds.bottom = bounds.top + h;

        // The right edge is clamped before the left, so a bubble wider than the screen ends up at
        // x 0; e.g. width 1080, left 800 and w 400 shift by -120 to 680.
        if (bounds.right > screenWidth) {
            bounds.offset(screenWidth - bounds.right, 0);
        }
        if (bounds.left < 0) {
            bounds.offset(-bounds.left, 0);
        }

        xy[0] = bounds.left;

        if (dir == 2) { // up
            xy[1] -= offset;
        } else if (dir == 1) {
            xy[1] += offset;
        }

        Pair<Integer, int[]> layoutXY = new Pair<>(dir, xy);
        // The above layout replaces the one measured earlier, so its text has to be set again.
        if (layoutXY.first == 2) { // up
            bubble = DisplayUtils.inflate(context, R.layout.layout_bubble_up);
            TextView text1 = (TextView) bubble.findViewById(R.id.bubble_pop_textview);
            text1.setText(text);
        }

        ImageView tris = (ImageView)bubble.findViewById(R.id.bubble_pop_triangle);
        TextView textView = (TextView) bubble.findViewById(R.id.bubble_pop_textview);
        // colour scheme
        if (style ==1) {
            tris.setImageResource(R.drawable.bubble_tips_triangle_blue_shadow);
            textView.setBackgroundResource(R.drawable.bubble_blue_shadow);
            textView.setTextColor(ResourceUtils.getColor(R.color.color_FFFFFF));
        } else if (style == 2) {
            tris.setImageResource(R.drawable.bubble_tips_triangle_white_shadow);
            textView.setBackgroundResource(R.drawable.bubble_white_shadow);
            textView.setTextColor(ResourceUtils.getColor(R.color.color_000000_alpha87));
        } else if (style == 3) {
            tris.setImageResource(R.drawable.bubble_tips_triangle_black_shadow);
            textView.setBackgroundResource(R.drawable.bubble_black_shadow);
            textView.setTextColor(ResourceUtils.getColor(R.color.color_FFFFFF));
        }

        PopupWindow popupWindow = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        bubble.addOnLayoutChangeListener(new BubbleArrowAligner(this));
        // With TOP | LEFT gravity, x and y are the screen coordinates of the popup's top-left
        // corner.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, layoutXY.second[0], layoutXY.second[1]);
    }

    /**
     * Builds a BubbleTip with blue style and centre alignment by default; offset has no setter so
     * it stays 0, and show or showAt chooses the placement later.
     */
    public static final class BubbleTipBuilder {
        private View anchorView;
        private String text;
        private int alignment = 1; // center
        private int style     = 1; // blue
        private int offset    = 0;

        public final BubbleTipBuilder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public final BubbleTipBuilder setText2(String text2) {
            this.text = text2;
            return this;
        }

        public final BubbleTipBuilder setCenterAlignment() {
            this.alignment = 1;
            return this;
        }

        public final BubbleTipBuilder setBlackStyle() {
            this.style = 3;
            return this;
        }

        public final BubbleTip build(Context c) {
            BubbleTip result = new BubbleTip();
            result.anchor = this.anchorView;
            result.text = this.text;
            result.alignment = this.alignment;
            result.style = this.style;
            result.offset = this.offset;
            result.context = c;
            return result;
        }
    }

    public final void show() {
        showAt(0);
    }

    /**
     * Placement 0 chooses below or above by the room available, 1 forces below and 2 forces above.
     */
    public final void showAt(int placement) {
        this.placement = placement;

        // wait until the anchor has a size before showing
        if (anchor.getHeight() <= 0 || anchor.getWidth() <= 0) {
            anchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (right - left <= 0) return;

                    displayBubble();

                    anchor.removeOnLayoutChangeListener(this);
                }
            });
        } else {
            displayBubble();
        }
    }
}
