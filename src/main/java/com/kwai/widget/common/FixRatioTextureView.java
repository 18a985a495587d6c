package com.kwai.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Video surface whose height follows its measured width through the size ratio (width / height).
 */
public class FixRatioTextureView extends TextureView {
    private float sizeRatio = 1f;

    public FixRatioTextureView(Context context) {
        super(context);
    }

    public FixRatioTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRatioTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeRatio(float ratio) {
        sizeRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (sizeRatio > 0 && !Float.isInfinite(sizeRatio)) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / sizeRatio), MeasureSpec.EXACTLY));
        }
    }
}
