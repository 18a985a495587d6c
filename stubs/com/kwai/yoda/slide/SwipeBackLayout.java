// Stand-in for the Yoda web container SDK: swipe-back for a container page. It wraps the
// activity's content; a drag from the left edge across a third of the width closes the page.
package com.kwai.yoda.slide;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private final Activity mActivity;
    private final float mEdge;
    private boolean mEnable = true;
    private float mDownX = -1;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        mActivity = activity;
        mEdge = 24 * activity.getResources().getDisplayMetrics().density;
    }

    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content == null || content == this) {
            return;
        }
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public void setSwipeBackEnable(boolean enable) {
        mEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mEnable && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX() <= mEdge ? ev.getX() : -1;
        }
        return mEnable && mDownX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getX() - mDownX > mEdge;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDownX < 0) {
            return super.onTouchEvent(ev);
        }
        View content = getChildAt(0);
        float dx = Math.max(0, ev.getX() - mDownX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownX = -1;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    mActivity.finish();
                } else {
                    content.setTranslationX(0);
                }
                return true;
            default:
                return true;
        }
    }
}
