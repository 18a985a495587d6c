/*
 * Draws a time ruler with one tick per whole second up to maxNumber seconds. Every fifth second
 * gets a longer tick and an mm:ss label, and the whole ruler is shifted right by leftOffset. The
 * geometry fields are package-visible and are filled in by AudioTrimmer.updateLayout, which sets
 * the span in seconds, the ruler width in pixels, the pixels per second and the offset. toPixel
 * converts seconds to pixels using the same span and width.
 */
package com.velbeno.ringtone.edit.clip.widget.trimmer.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velbeno.ringtone.edit.R;
import com.velbeno.utility.DisplayUtils;

public class GraduationRulerView extends View {

    public float getMaxNumber() {
        return maxNumber;
    }

    /**
     * Span of the ruler in seconds; AudioTrimmer sets it to the duration divided by 1000.
     */
    float maxNumber;


    int rulerWidth;

    int leftOffset;

    /**
     * Linear mapping over rulerWidth: with rulerWidth 705 and maxNumber 7, 3.5 s gives 352 px. The
     * result does not include leftOffset.
     */
    public final int toPixel(float number) {
        return (int) (rulerWidth * number / maxNumber);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * Integer pixels per second, used only for drawing. With rulerWidth 705 over 7 s it is 100, so
     * the 7 s tick lands at 700 while toPixel(7) gives 705.
     */
    int pixelsPerUnit;
    private final int bottomMargin;
    private final int textSize;
    private final int longGraduationLength;
    private final int shortGraduationLength;
    private final int whiteColor;
    private final int graduationColor;
    private final int numberColor;

    /**
     * Each constructor reads the same dimensions and colours from resources and sets labels to be
     * centred on their x position.
     */
    public GraduationRulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextAlign(Paint.Align.CENTER);
        bottomMargin = (int) getResources().getDimension(R.dimen.new_graduation_bottom_margin);
        textSize = (int) getResources().getDimension(R.dimen.text_size_small_2);
        longGraduationLength = (int) getResources().getDimension(R.dimen.long_graduation_length);
        shortGraduationLength = (int) getResources().getDimension(R.dimen.short_graduation_length);
        paint.setTextSize(textSize);
        // Starts as the slider width in pixels; updateLayout later replaces it with half the
        // trimmer's width.
        leftOffset = getResources().getDimensionPixelSize(R.dimen.slider_width);
        whiteColor = getContext().getResources().getColor(R.color.color_FFFFFF);
        graduationColor = getContext().getResources().getColor(R.color.graduation_color);
        numberColor = getContext().getResources().getColor(R.color.graduation_number_color);
    }

    public GraduationRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        bottomMargin = (int) getResources().getDimension(R.dimen.new_graduation_bottom_margin);
        textSize = (int) getResources().getDimension(R.dimen.text_size_small_2);
        longGraduationLength = (int) getResources().getDimension(R.dimen.long_graduation_length);
        shortGraduationLength = (int) getResources().getDimension(R.dimen.short_graduation_length);
        paint.setTextSize(textSize);
        leftOffset = getResources().getDimensionPixelSize(R.dimen.slider_width);
        whiteColor = getContext().getResources().getColor(R.color.color_FFFFFF);
        graduationColor = getContext().getResources().getColor(R.color.graduation_color);
        numberColor = getContext().getResources().getColor(R.color.graduation_number_color);

    }

    public GraduationRulerView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        bottomMargin = (int) getResources().getDimension(R.dimen.new_graduation_bottom_margin);
        textSize = (int) getResources().getDimension(R.dimen.text_size_small_2);
        longGraduationLength = (int) getResources().getDimension(R.dimen.long_graduation_length);
        shortGraduationLength = (int) getResources().getDimension(R.dimen.short_graduation_length);
        paint.setTextSize(textSize);
        leftOffset = getResources().getDimensionPixelSize(R.dimen.slider_width);
        whiteColor = getContext().getResources().getColor(R.color.color_FFFFFF);
        graduationColor = getContext().getResources().getColor(R.color.graduation_color);
        numberColor = getContext().getResources().getColor(R.color.graduation_number_color);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Wrapping the translate in save and restore keeps the offset from carrying over to later
        // drawing on the same canvas.
        canvas.save();
        canvas.translate(leftOffset, 0);

        // The loop runs while i <= maxNumber, so a span of 7.5 s draws ticks for seconds 0 through
        // 7.
        for (int i = 0; i <= maxNumber; i++) {
            // every fifth second gets a long mark with a mm:ss label
            if (i % 5 == 0) {
                long ms = (long) i * 1000;
                // Example: i = 65 gives ms 65000, m 1 and s 5, so the label reads 01:05.
                long m = ms / 60000;
                long s = ms / 1000 - 60 * m;
                String text = String.format("%02d:%02d", m, s);
                paint.setColor(numberColor);
                // The label's baseline sits bottomMargin below the end of a long tick.
                canvas.drawText(text, pixelsPerUnit * i, longGraduationLength + bottomMargin, paint);
                paint.setColor(graduationColor);
                // Each tick is a rectangle 1 dp wide, starting at the tick's x position.
                canvas.drawRect(pixelsPerUnit * i, 0, pixelsPerUnit * i + DisplayUtils.dpToPx(getContext(), 1.0f), longGraduationLength, paint);
            } else {
                paint.setColor(graduationColor);
                canvas.drawRect(pixelsPerUnit * i, 0, pixelsPerUnit * i + DisplayUtils.dpToPx(getContext(), 1.0f), shortGraduationLength, paint);
            }
        }

        canvas.restore();
    }
}
