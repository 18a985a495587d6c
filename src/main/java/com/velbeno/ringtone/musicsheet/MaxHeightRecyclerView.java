/*
 * RecyclerView that can cap its own height. The cap comes from a styled layout attribute, and
 * onMeasure turns the height spec into an at-most bound while the cap is positive. With no cap it
 * measures like a plain RecyclerView.
 */
package com.velbeno.ringtone.musicsheet;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.velbeno.ringtone.AppResources;

public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    /**
     * With no attributes maxHeight stays 0, so onMeasure never caps the height.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        readAttributes(context, attributeSet);
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AppResources.Styleable.MaxHeightRecyclerView);
        // Reads index 0 of the styleable array, defaulting to the current 0; match_parent (-1) and
        // wrap_content (-2) also come back non-positive and leave the height uncapped.
        this.maxHeight = obtainStyledAttributes.getLayoutDimension(0, this.maxHeight);
        obtainStyledAttributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = this.maxHeight;
        if (maxHeight > 0) {
            // Integer.MIN_VALUE is MeasureSpec.AT_MOST, and the parent's spec is replaced
            // outright; with maxHeight 300 the list reports at most 300 px even when the parent
            // offered more or an exact size.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, Integer.MIN_VALUE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
