/*
 * A SwipeDismissLayout that hides the soft keyboard whenever a touch reaches its own onTouchEvent,
 * then lets the superclass handle the event as usual. The constructors only forward to the
 * matching superclass constructors.
 */
package com.kwai.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

public class HideSoftInputSwipeDismissLayout extends SwipeDismissLayout {
    public HideSoftInputSwipeDismissLayout(Context context) {
        super(context);
    }

    public HideSoftInputSwipeDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HideSoftInputSwipeDismissLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HideSoftInputSwipeDismissLayout(Context context, AttributeSet attrs,
                                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Flag 0 hides the keyboard however it was shown. Touches consumed by child views never reach
     * this method.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), 0);
        return super.onTouchEvent(event);
    }
}
