/*
 * A seek bar that refuses touch events, so its progress moves only when set from code.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlidePlaySeekBar extends AppCompatSeekBar {
    public SlidePlaySeekBar(Context context) {
        super(context);
    }

    public SlidePlaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Padding is zeroed only in this constructor, the one layout inflation uses.
        setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false handles no touch, so the thumb cannot be dragged.
        return false;
    }
}
