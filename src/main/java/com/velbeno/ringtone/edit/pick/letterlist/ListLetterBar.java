/*
 * Draws 27 index labels, "#" then A to Z, in equal slots down the view and reports which label the
 * finger is over. Any touch action other than up or cancel maps the finger's y to a slot, and the
 * listener is notified only when the slot changes. Up or cancel sends null and clears the
 * selection. The enclosing list sets the listener, which may be null.
 */
package com.velbeno.ringtone.edit.pick.letterlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velbeno.ringtone.edit.AppResources;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ResourceUtils;

public final class ListLetterBar extends View {
  private static String[] letters =
      {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
          "R", "S", "T", "U", "V", "W", "X", "Y", "Z",};
  private Paint paint;
  private OnLetterChangedListener listener;
  private int selectedIndex = -1;

  public ListLetterBar(Context context) {
    super(context);
    initPaint(context);
  }

  public ListLetterBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint(context);
  }

  public ListLetterBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaint(context);
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    int height = getHeight();
    // Each label gets an equal slot: a 550 px bar gives 20 px slots, leaves 10 px unused at the
    // bottom, and sets a text size of 14 px.
    int singleHeight = height / letters.length;
    int x = width / 2;
    int y;
    float textSize = singleHeight * 0.7f;
    // Text only shrinks to fit the slot; it never grows past the size set in initPaint.
    if (paint.getTextSize() >= textSize) {
      paint.setTextSize(textSize);
    }
    for (int i = 0; i < letters.length; i++) {
      float widthC = paint.measureText(letters[i]);
      float xC = x - widthC / 2;
      // y is the slot's bottom edge and serves as the text baseline.
      y = i * singleHeight + singleHeight;
      canvas.drawText(letters[i], xC, y, paint);
    }
  }

  @Override
  public final boolean dispatchTouchEvent(MotionEvent event) {
    final OnLetterChangedListener l = listener;

    switch (event.getAction()) {
      default:
        // Divides by the full height rather than the slot size: with a height of 540 and y at 110,
        // 110/540*27 = 5.5 truncates to 5, the label "E".
        int index = (int) (event.getY() / (getHeight()) * letters.length);
        if (selectedIndex != index) {
          if (index >= 0 && index < letters.length) {
            if (l != null) {
              l.onLetterChanged(letters[index]);
            }
            selectedIndex = index;
            invalidate();
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (l != null) {
          l.onLetterChanged(null);
        }
        selectedIndex = -1;
        invalidate();
        break;
    }
    // Returns true for every event, so the bar reports each one as handled.
    return true;
  }

  final void setOnLetterChangedListener(OnLetterChangedListener listener) {
    this.listener = listener;
  }

  private void initPaint(Context context) {
    paint = new Paint();
    paint.setTextSize(DisplayUtils.dpToPx(context, 10.f));
    paint.setColor(ResourceUtils.getColor(AppResources.color.color_5E2AFF));
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    paint.setAntiAlias(true);
  }

  interface OnLetterChangedListener {
    void onLetterChanged(String letter);
  }
}
