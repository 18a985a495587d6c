/*
 * Shows a one-off tooltip bubble with text next to an anchor view, configured through the nested
 * Builder. show records the requested direction and waits until the anchor has a non-zero size
 * before calling showPopup. showPopup inflates the bubble, computes its screen position and side,
 * swaps in the upward layout when the bubble sits above the anchor, applies the color, and shows
 * it in a PopupWindow. Once the bubble itself is laid out, alignArrow shifts the triangle toward
 * the anchor's center. Each showPopup inflates a fresh bubbleView, which every later step reads.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbeno.ringtone.R;
import com.velbeno.utility.ResourceUtils;
import com.velbeno.utility.ViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class BubblePopWindow {
  /**
   * UNKNOWN lets computePosition choose the side: below the anchor if the bubble fits under it,
   * otherwise above.
   */
  @Retention(RetentionPolicy.SOURCE) public @interface Direction {
    int UNKNOWN = 0;

    int DOWN = 1;

    int UP = 2;
  }

  /**
   * Horizontal placement against the anchor; LEFT and RIGHT let the bubble overhang the anchor
   * edge by 6dp, see computePosition.
   */
  @Retention(RetentionPolicy.SOURCE) public @interface Align {
    int CENTER = 1;

    int LEFT = 2;

    int RIGHT = 3;
  }

  @Retention(RetentionPolicy.SOURCE) public @interface BubbleColor {
    int BLUE = 1;

    int WHITE = 2;

    int BLACK = 3;
  }

  private Context context;

  private View anchorView;

  private String text;

  /**
   * Set by show, not by the Builder.
   */
  private int direction = Direction.UNKNOWN;

  private int align = Align.CENTER;

  /**
   * build always overwrites this with the Builder's value, whose default is BLUE.
   */
  private int bubbleColor = BubbleColor.BLACK;

  /**
   * Extra pixels away from the anchor: subtracted from y when the bubble is above, added when
   * below.
   */
  private int verticalOffset = 0;

  /**
   * Replaced on every showPopup, and again by switchToUpLayout when the bubble goes above the
   * anchor.
   */
  private View bubbleView;

  /**
   * Instances come only from Builder.build, which fills the fields show relies on.
   */
  private BubblePopWindow() {}

  /**
   * anchorView must be set; an anchor not yet laid out would report zero size and position, so the
   * popup is deferred to its first layout.
   */
  public void show(@Direction int direction) {
    this.direction = direction;
    if (anchorView.getHeight() > 0 && anchorView.getWidth() > 0) {
      showPopup();
    } else {
      anchorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
        @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
          // Only a layout with positive width counts; the listener then removes itself so one show
          // call shows one bubble.
          if (right - left > 0) {
            showPopup();
            anchorView.removeOnLayoutChangeListener(this);
          }
        }
      });
    }
  }

  private void showPopup() {
    try {
      inflateBubble();
      // The position is measured from the down layout just inflated; pair.first holds the side
      // that was chosen.
      Pair<Integer, int[]> pair = computePosition();
      switchToUpLayout(pair);
      applyColorStyle();

      PopupWindow popupWindow = new PopupWindow(bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      popupWindow.setOutsideTouchable(true);
      // Together with setOutsideTouchable, a non-null background lets the PopupWindow dismiss on
      // touches outside it.
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      // The arrow needs the bubble's real screen coordinates, so alignment waits for the bubble's
      // own layout pass.
      bubbleView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        onBubbleLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
      });
      // With TOP|LEFT gravity the offsets are absolute screen pixels from computePosition.
      popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, pair.second[0], pair.second[1]);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void onBubbleLayoutChanged(View v, int l, int t, int r, int b, int oldleft, int oldTop, int oldRight, int oldBottom) {
    if (r - l > 0) {
      alignArrow();
    }
  }

  private void inflateBubble() {
    bubbleView = ViewUtils.inflate(context, R.layout.layout_bubble_bottom);
    TextView textView = (TextView) bubbleView.findViewById(R.id.bubble_pop_textview);
    textView.setText(text);
  }

  /**
   * Styles both the triangle and the text background; a color value outside the three cases leaves
   * the layout's own styling.
   */
  private void applyColorStyle() {
    ImageView imageView = (ImageView) bubbleView.findViewById(R.id.bubble_pop_triangle);
    TextView textView = (TextView) bubbleView.findViewById(R.id.bubble_pop_textview);
    if (bubbleColor == BubbleColor.BLUE) {
      imageView.setImageResource(R.drawable.bubble_tips_triangle_blue_shadow);
      textView.setBackgroundResource(R.drawable.bubble_blue_shadow);
      textView.setTextColor(ResourceUtils.getColor(R.color.color_FFFFFF));
    } else if (bubbleColor == BubbleColor.WHITE) {
      imageView.setImageResource(R.drawable.bubble_tips_triangle_white_shadow);
      textView.setBackgroundResource(R.drawable.bubble_white_shadow);
      textView.setTextColor(ResourceUtils.getColor(R.color.color_000000_alpha87));
    } else if (bubbleColor == BubbleColor.BLACK) {
      imageView.setImageResource(R.drawable.bubble_tips_triangle_black_shadow);
      textView.setBackgroundResource(R.drawable.bubble_black_shadow);
      textView.setTextColor(ResourceUtils.getColor(R.color.color_FFFFFF));
    }
  }

  /**
   * Returns the chosen Direction and the bubble's top-left screen point, clamped horizontally to
   * the screen width.
   */
  private Pair<Integer, int[]> computePosition() {
    int x = 0;
    int y = 0;
    int topLeftPosition[] = new int[2];
    int anchorPosition[] = new int[2];

    //位置
    anchorView.getLocationOnScreen(anchorPosition);
    Rect ancorPositon = new Rect(anchorPosition[0], anchorPosition[1], anchorPosition[0]+anchorView.getMeasuredWidth(), anchorPosition[1]+anchorView.getMeasuredHeight());

    int anchorHeight = anchorView.getHeight();
    int deviceHeight = ViewUtils.getScreenHeight(context);
    int devicewidth = ViewUtils.getScreenWidth(context);
    bubbleView.measure(0, 0);
    int bubbleHeight = bubbleView.getMeasuredHeight();
    int bubbleWidth = bubbleView.getMeasuredWidth();
    boolean reverse = false;

    // vertical direction; UNKNOWN picks the side that has room
    int droppedDirection = Direction.UNKNOWN;
    // Example: screen height 1920, anchor top 1800, height 60, bubble height 100 leaves 60 px
    // below, so reverse is set and UNKNOWN places the bubble at y = 1700, UP.
    if (deviceHeight - anchorPosition[1] - anchorHeight < bubbleHeight) {
      reverse = true;
    }
    if (direction == Direction.UNKNOWN) {
      if (reverse) {
        y = anchorPosition[1] - bubbleHeight;
        droppedDirection = Direction.UP;
      } else {
        y = anchorPosition[1] + anchorHeight;
        droppedDirection = Direction.DOWN;
      }
    } else if (direction == Direction.DOWN) {
      y = anchorPosition[1] + anchorHeight;
      droppedDirection = Direction.DOWN;
    } else if (direction == Direction.UP) {
      y = anchorPosition[1] - bubbleHeight;
      droppedDirection = Direction.UP;
    }

    // Example: screen width 1080, anchor left 1000 and width 60, bubble width 200, CENTER gives
    // left 930 and right 1130, which the clamp below shifts to left 880.
    Rect rect = new Rect();
    if (align == Align.CENTER) {
      rect.left = ancorPositon.centerX() - bubbleWidth / 2;
    } else if (align == Align.LEFT) {
      rect.left = ancorPositon.left - ViewUtils.dip2px(context, 6.0F);
    } else if (align == Align.RIGHT) {
      rect.left = ancorPositon.right - bubbleWidth + ViewUtils.dip2px(context, 6.0F);
    }
    rect.top = y;
    rect.right = rect.left + bubbleWidth;
    rect.bottom = rect.top + bubbleHeight;
    // Right edge is clamped before left, so a bubble wider than the screen ends flush at x = 0.
    if (rect.right > devicewidth) {
      rect.offset(devicewidth - rect.right, 0);
    }
    if (rect.left < 0) {
      rect.offset(0 - rect.left, 0);
    }
    x = rect.left;

    topLeftPosition[0] = x;
    topLeftPosition[1] = y;
    if (droppedDirection == Direction.UP) {
      topLeftPosition[1] -= verticalOffset;
    } else if (droppedDirection == Direction.DOWN) {
      topLeftPosition[1] += verticalOffset;
    }
    return new Pair<Integer, int[]>(droppedDirection, topLeftPosition);
  }

  /**
   * Runs only when the bubble is above the anchor; it swaps in the up layout and sets its text
   * again, and applyColorStyle runs afterwards so it styles the view actually shown.
   */
  private void switchToUpLayout(Pair<Integer, int[]> pair) {
    if (pair.first == Direction.UP) {
      bubbleView = ViewUtils.inflate(context, R.layout.layout_bubble_up);
      TextView textView = (TextView) bubbleView.findViewById(R.id.bubble_pop_textview);
      textView.setText(text);
    }
  }

  /**
   * Example: anchor centerX 500, bubble at x 400 with left padding 10, triangle width 20 gives
   * margin 500 - 410 - 10 = 80.
   */
  private void alignArrow() {
    ImageView imageView = (ImageView) bubbleView.findViewById(R.id.bubble_pop_triangle);
    Rect ancorPositionRect = new Rect();
    anchorView.getGlobalVisibleRect(ancorPositionRect);
    int bubblePosition[] = new int[2];
    bubbleView.getLocationOnScreen(bubblePosition);

    int margin = ancorPositionRect.centerX() - (bubblePosition[0] + bubbleView.getPaddingLeft()) - imageView.getMeasuredWidth() / 2;
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
    layoutParams.leftMargin = margin;
  }

  /**
   * Collects options for one bubble; setAnchor must be called, since show reads the anchor's size
   * and position.
   */
  public static class Builder {
    private View anchor;

    private String text;

    @BubblePopWindow.Align
    private int align = BubblePopWindow.Align.CENTER;

    @BubblePopWindow.BubbleColor
    private int bubbleColor = BubblePopWindow.BubbleColor.BLUE;

    private int verticalOffset = 0;

    public Builder setAnchor(View anchor) {
      this.anchor = anchor;
      return this;
    }

    public Builder setText(String text) {
      this.text = text;
      return this;
    }

    public Builder setAlign(@Align int align) {
      this.align = align;
      return this;
    }

    public Builder setBubbleColor(@BubbleColor int color) {
      this.bubbleColor = color;
      return this;
    }

    /**
     * Pixels, pushed away from the anchor in computePosition.
     */
    public Builder setOffset(int verticalOffset) {
      this.verticalOffset = verticalOffset;
      return this;
    }

    public BubblePopWindow build(Context context) {
      BubblePopWindow bubblePopWindow = new BubblePopWindow();
      bubblePopWindow.anchorView = anchor;
      bubblePopWindow.text = text;
      bubblePopWindow.align = align;
      bubblePopWindow.bubbleColor = bubbleColor;
      bubblePopWindow.verticalOffset = verticalOffset;
      bubblePopWindow.context = context;
      return bubblePopWindow;
    }
  }
}
