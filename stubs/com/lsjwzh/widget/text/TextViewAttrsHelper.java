// Stand-in for lsjwzh FastTextView's TextViewAttrsHelper (not served): reads the standard text
// attributes of a view's XML into fields.
package com.lsjwzh.widget.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

public class TextViewAttrsHelper {
  private static final int[] ATTRS = {
      android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text, android.R.attr.maxLines,
      android.R.attr.maxWidth, android.R.attr.gravity, android.R.attr.lineSpacingExtra,
      android.R.attr.lineSpacingMultiplier};

  public float mSpacingAdd;
  public float mSpacingMultiplier = 1f;
  public int mMaxWidth = Integer.MAX_VALUE;
  public int mMaxLines = Integer.MAX_VALUE;
  public ColorStateList mTextColor;
  public int mTextSize = 15;
  public CharSequence mText;
  public int mGravity = Gravity.TOP | Gravity.START;

  public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int[] sorted = ATTRS.clone();
    java.util.Arrays.sort(sorted);
    TypedArray ta = context.obtainStyledAttributes(attrs, sorted, Math.max(defStyleAttr, 0), Math.max(defStyleRes, 0));
    mTextSize = ta.getDimensionPixelSize(java.util.Arrays.binarySearch(sorted, android.R.attr.textSize), mTextSize);
    ColorStateList color = ta.getColorStateList(java.util.Arrays.binarySearch(sorted, android.R.attr.textColor));
    if (color != null) {
      mTextColor = color;
    }
    mText = ta.getText(java.util.Arrays.binarySearch(sorted, android.R.attr.text));
    mMaxLines = ta.getInt(java.util.Arrays.binarySearch(sorted, android.R.attr.maxLines), mMaxLines);
    mMaxWidth = ta.getDimensionPixelSize(java.util.Arrays.binarySearch(sorted, android.R.attr.maxWidth), mMaxWidth);
    mGravity = ta.getInt(java.util.Arrays.binarySearch(sorted, android.R.attr.gravity), mGravity);
    mSpacingAdd = ta.getDimensionPixelSize(java.util.Arrays.binarySearch(sorted, android.R.attr.lineSpacingExtra), 0);
    mSpacingMultiplier = ta.getFloat(java.util.Arrays.binarySearch(sorted, android.R.attr.lineSpacingMultiplier), mSpacingMultiplier);
    ta.recycle();
  }
}
