/*
 * Child of a pull-to-zoom container that always measures at least as tall as its parent's measured
 * height.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lsjwzh.widget.PullToZoomCoreChild;

public class AppPullToZoomCoreChild extends PullToZoomCoreChild {

    public AppPullToZoomCoreChild(Context context) {
        super(context);
    }

    public AppPullToZoomCoreChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppPullToZoomCoreChild(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures normally, then raises the height to the parent's measured height when that is
     * larger. With no parent, or a parent not yet measured (height 0), the result is left
     * unchanged. Example: content of 400 px in a 900 px parent measures 900 px; in a 300 px parent
     * it stays 400 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getParent() != null) {
            if (((View) getParent()).getMeasuredHeight() > 0) {
                setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(),
                        ((View) getParent()).getMeasuredHeight()));
            }
        }

    }
}
