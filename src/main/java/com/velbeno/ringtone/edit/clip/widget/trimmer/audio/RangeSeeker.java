/*
 * Inflates a layout holding a left slider, a right slider and a range frame, and keeps a start and
 * end pixel range that is applied as left margins on the two sliders. Every setter funnels through
 * updateSliderPositions, which writes both margins, records start and end and requests layout.
 * setMaxWidth resets the range to span the full width plus half a slider.
 */
package com.velbeno.ringtone.edit.clip.widget.trimmer.audio;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.velbeno.ringtone.edit.R;

public class RangeSeeker extends ConstraintLayout {

    /**
     * Set only through setMaxWidth; nothing here clamps start or end to it.
     */
    private int maxWidth;
    private int start;
    private int end;

    View leftSlider;
    View rightSlider;
    View rangeFrame;

    public RangeSeeker(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.audio_clip_range_seeker, this, true);
        findViews();
    }

    public RangeSeeker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.audio_clip_range_seeker, this, true);
        findViews();
    }

    public RangeSeeker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.audio_clip_range_seeker, this, true);
        findViews();
    }

    private void findViews() {
        leftSlider = findViewById(R.id.left_slider);
        rightSlider = findViewById(R.id.right_slider);
        rangeFrame = findViewById(R.id.range_frame);

        setClipChildren(false); //Make children can be draw out boundingBox

        setClipToPadding(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Margins are set without bounds checks: the left slider's margin is start and the right
     * slider's is the distance end - start, so start 50 and end 200 give margins 50 and 150. This
     * method overwrites both fields, superseding the callers' own assignments.
     */
    private void updateSliderPositions(int start, int end) {
        ((LayoutParams) leftSlider.getLayoutParams()).leftMargin = start;
        ((LayoutParams) rightSlider.getLayoutParams()).leftMargin = (end - start);
        this.start = start;
        this.end = end;

        rangeFrame.requestLayout();
        requestLayout();
    }

    @Override
    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * With maxWidth 300 and a slider_width of 20 pixels the range becomes 0 to 310, since the end
     * passed below replaces the earlier assignment of maxWidth.
     */
    @Override
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        this.end = this.maxWidth;
        this.start = 0;
        updateSliderPositions(start, (int) (maxWidth + getResources().getDimension(R.dimen.slider_width) / 2));
    }

    /**
     * Negative if start is set past end, since neither setter orders the two.
     */
    public int getContentWidth() {
        return getEnd() - getStart();
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
        updateSliderPositions(start, end);
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
        updateSliderPositions(start, this.end);
    }
}
