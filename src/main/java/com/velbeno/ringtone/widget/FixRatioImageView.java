/*
 * Image view that keeps a fixed width-to-height ratio, driven either by its measured width or by
 * its measured height. The ratio and the driving side come from XML attributes or from
 * setSizeRatio. onMeasure applies them in a second measure pass.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.ringtone.R;

public class FixRatioImageView extends KwaiImageView {

    /**
     * True when width drives height; read from the first styleable attribute, where the value 0
     * selects width.
     */
    private boolean widthBased = true;
    private float   ratio      = 1.0f;

    public FixRatioImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public FixRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FixRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public FixRatioImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initAttributes(context, null);
    }

    /**
     * Reads styleable index 0 (0 means width-based) and index 1 (the ratio, default 1). Without
     * attributes the field defaults stay: width-based with ratio 1. The TypedArray is recycled
     * after reading.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixRatioImageView);
            widthBased = a.getInt(0, 0) == 0;
            ratio = a.getFloat(1, 1);
            a.recycle();
        }
    }

    /** Width / height; the driving side stays, the other follows. */
    public void setSizeRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /**
     * The first pass finds the driving side; the second forces the other side with EXACTLY.
     * Example: width-based, width 300 and ratio 1.5 give height (int)(300 / 1.5) = 200;
     * height-based, height 200 and ratio 1.5 give width 300. The int cast drops any fraction.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (widthBased) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / ratio),
                    MeasureSpec.EXACTLY);
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredHeight() * ratio),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
