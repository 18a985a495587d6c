/*
 * Specializes PullToShowAllLayout with the tube pull-off view as its spinner, a DampingCurve for
 * its motion, and spinner layout params 60 dp high, converted to pixels. Touch interception and
 * handling go unchanged to the parent.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solmetix.android.ringtone.R;
import com.velbeno.utility.DisplayUtils;

public class TubePullToShowLayout extends PullToShowAllLayout {
    public TubePullToShowLayout(Context context) {
        super(context);
    }

    public TubePullToShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final View createSpinnerView() {
        // Inflates the spinner view with this layout as its parent.
        return DisplayUtils.inflate(this, R.layout.tube_pull_off_view);
    }

    @Override
    protected final TimeCurve createSpinnerHelper() {
        // Built from this view's context.
        return new DampingCurve(getContext());
    }

    @Override
    protected final PullLayoutParams createSpinnerLayoutParams() {
        // 60 dp is converted to pixels for the current screen by DisplayUtils.dip2px.
        return new PullLayoutParams(DisplayUtils.dip2px(getContext(), 60.0F));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
