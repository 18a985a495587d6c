/*
 * Places visible children in rows from the start edge, wrapping to a new row when the next child
 * would pass the end padding, unless singleLine is set. onMeasure and onLayout each run the same
 * wrapping walk on their own, one to size the layout and one to position the children, so a change
 * to one must be matched in the other. Line and item spacing come from attributes and default to
 * 0; their setters and setSingleLine only store the value.
 */
package com.kwai.widget.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.MarginLayoutParamsCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.widget.common.ResourceIds.StyleableIds;

public class XFlowLayout extends ViewGroup {

  private int lineSpacing;
  private int itemSpacing;
  private boolean singleLine = false;

  public XFlowLayout(Context context) {
    this(context, null);
  }

  public XFlowLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public XFlowLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public XFlowLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    readAttributes(context, attrs);
  }

  /**
   * Picks the final size for one axis. AT_MOST caps the desired size (a limit of 300 with 350
   * desired gives 300), UNSPECIFIED takes the desired size, and EXACTLY or any other mode takes
   * the spec size.
   */
  private static int resolveSize(int sizeSpec, int modeSpec, int desiredSize) {
    switch (modeSpec) {
      case MeasureSpec.AT_MOST:
        return Math.min(desiredSize, sizeSpec);
      case MeasureSpec.UNSPECIFIED:
        return desiredSize;
      case MeasureSpec.EXACTLY:
      default:
        return sizeSpec;
    }
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray ta = context.getTheme()
        .obtainStyledAttributes(attrs, StyleableIds.XFlowLayout, 0, 0);
    lineSpacing = ta.getDimensionPixelSize(StyleableIds.XFlowLayout_lineSpacing, 0);
    itemSpacing = ta.getDimensionPixelSize(StyleableIds.XFlowLayout_itemSpacing, 0);
    ta.recycle();
  }

  protected int getLineSpacing() {
    return lineSpacing;
  }

  protected void setLineSpacing(int verticalSpacing) {
    this.lineSpacing = verticalSpacing;
  }

  protected int getItemSpacing() {
    return itemSpacing;
  }

  protected void setItemSpacing(int horizontalSpacing) {
    this.itemSpacing = horizontalSpacing;
  }

  public void setSingleLine(boolean singleLine) {
    this.singleLine = singleLine;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);

    // With an UNSPECIFIED width the bound stays near Integer.MAX_VALUE, so in practice no child
    // wraps.
    int maxWidth = Integer.MAX_VALUE;
    if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
      maxWidth = widthSize;
    }

    // calculatedHeight holds the bottom edge of the most recently placed child and becomes the
    // measured height.
    int calculatedWidth = 0, calculatedHeight = getPaddingTop();
    int usedWidth = getPaddingLeft();
    int usedHeight = getPaddingTop();
    int lastWidthUsed = 0;
    int length = getChildCount();
    int bound = maxWidth - getPaddingRight();
    for (int i = 0; i < length; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == View.GONE) {
        continue;
      }
      // Set it to be as big as we want.
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      int leftMargin = 0;
      int widthUsed = 0;
      LayoutParams childLp = child.getLayoutParams();
      if (childLp instanceof MarginLayoutParams) {
        leftMargin = ((MarginLayoutParams) childLp).leftMargin;
        widthUsed += leftMargin;
        widthUsed += ((MarginLayoutParams) childLp).rightMargin;
      }
      // The wrap test counts the left margin but not the right one. With no padding or margins,
      // width AT_MOST 300, itemSpacing 10 and 120px children: the first child sits at 0 and the
      // second at 130, ending at 250. The third would end at 380, so it moves to the next row.
      if (leftMargin + usedWidth + child.getMeasuredWidth() > bound && !singleLine) {
        // Right is too far.  Wrap to new line below the previous child.
        usedWidth = getPaddingLeft();
        // The new row starts lineSpacing below the bottom of the child placed just before it.
        usedHeight = calculatedHeight + lineSpacing;
      }
      calculatedWidth = usedWidth + leftMargin + child.getMeasuredWidth();
      calculatedHeight = usedHeight + child.getMeasuredHeight();

      if (calculatedWidth > lastWidthUsed) {
        lastWidthUsed = calculatedWidth;
      }
      usedWidth = usedWidth + widthUsed + child.getMeasuredWidth() + itemSpacing;
    }

    // Width is the rightmost child edge seen on any row, 250 in the example above.
    calculatedWidth = lastWidthUsed;
    setMeasuredDimension(resolveSize(widthSize, widthMode, calculatedWidth),
        resolveSize(heightSize, heightMode, calculatedHeight));
  }

  // Lays children out line by line from the start edge; positions are mirrored for RTL.
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    if (getChildCount() == 0) {
      return;
    }
    boolean rtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    // Start-edge padding: the left padding in LTR, the right padding in RTL.
    int rtlRMLChildStartPadding = 0;
    if (rtl) {
      rtlRMLChildStartPadding = getPaddingRight();
    } else {
      rtlRMLChildStartPadding = getPaddingLeft();
    }

    // End bound measured from the start edge: the layout width minus the end padding.
    int rtlRMChildEndPadding = 0;
    if (rtl) {
      rtlRMChildEndPadding = r - l - getPaddingLeft();
    } else {
      rtlRMChildEndPadding = r - l - getPaddingRight();
    }

    int usedHeight = getPaddingTop();
    int heightBound = getPaddingTop();
    int lastUsedWidth = rtlRMLChildStartPadding;
    int length = getChildCount();
    for (int i = 0; i < length; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == View.GONE) {
        continue;
      }
      LayoutParams childLP = child.getLayoutParams();

      int startMargin = 0, endMargin = 0;
      if (childLP instanceof MarginLayoutParams) {
        startMargin = MarginLayoutParamsCompat.getMarginStart((MarginLayoutParams) childLP);
        endMargin = MarginLayoutParamsCompat.getMarginEnd((MarginLayoutParams) childLP);
      }
      int childStartInML = lastUsedWidth + startMargin;
      int nextUsedWidth = childStartInML + child.getMeasuredWidth();
      // Same wrap rule as onMeasure, but tested against this start-relative end bound.
      if (nextUsedWidth > rtlRMChildEndPadding && singleLine == false) {
        lastUsedWidth = rtlRMLChildStartPadding;
        usedHeight = heightBound + lineSpacing;
        childStartInML = lastUsedWidth + startMargin;
      }
      int childEndInML = childStartInML + child.getMeasuredWidth();
      heightBound = usedHeight + child.getMeasuredHeight();
      if (rtl) {
        // Start-relative positions are flipped by subtracting them from the end bound. With no
        // padding or margins, a 100px child at 0..100 in a 300px-wide layout lands at 200..300.
        int temChildStart = rtlRMChildEndPadding - childEndInML;
        int temChildEnd = rtlRMChildEndPadding - lastUsedWidth - startMargin;

        child.layout(
            temChildStart,
            usedHeight,
            temChildEnd,
            heightBound);
      } else {
        child.layout(childStartInML, usedHeight, childEndInML, heightBound);
      }
      // The next child starts after this child's end margin plus itemSpacing.
      lastUsedWidth = childEndInML + endMargin;
      lastUsedWidth += itemSpacing;
    }
  }
}
