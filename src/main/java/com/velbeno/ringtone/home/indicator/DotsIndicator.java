/*
 * Horizontal row of dots for an indicator. The constructor fixes sizes, colors and the scale
 * factor from defaults or styled attributes. addDots inflates the dot views into the list and the
 * layout in the same order. setCurrentDot then resizes and recolors those dots by index, so it
 * needs addDots to have run first.
 */
package com.velbeno.ringtone.home.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solmetix.android.ringtone.R;
import com.velbeno.ringtone.AppResources;

import java.util.ArrayList;
import java.util.List;

public class DotsIndicator extends LinearLayout {

    private List<ImageView> dots;
    private float dotHeight;
    private int activeColor;
    private int inactiveColor;
    private float dotMargin;
    private float dotWidth;
    private boolean animate;
    private float scaleFactor;
    private float cornerRadius;
    private boolean autoHide;
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    public DotsIndicator(Context context) {
        this(context, null);
    }

    public DotsIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dots = new ArrayList<>();
        setOrientation(HORIZONTAL);
        // Without attributes, each dot is a 16dp circle (radius half the width) with 4dp side
        // margins, scale 2.5 and a cyan active color. inactiveColor keeps 0, which is fully
        // transparent.
        dotWidth = dpToPx(16);
        dotHeight = dotWidth;
        dotMargin = dpToPx(4);
        cornerRadius = dotWidth / 2;
        scaleFactor = 2.5f;
        activeColor = Color.CYAN;
        autoHide = true;
        if (attrs != null) {
            // Attributes are read by index: 0 active color, 1 corner radius, 2 height, 3 margin, 4
            // width, 5 scale, 6 animate, 7 inactive color.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.DotsIndicator);
            activeColor = typedArray.getColor(0, Color.CYAN);
            inactiveColor = typedArray.getColor(7, Color.CYAN);
            scaleFactor = typedArray.getFloat(5, 2.5f);

            // A factor below 1 would make the widened dot narrower than the others, so it falls
            // back to 2.5.
            if (scaleFactor < 1) {
                scaleFactor = 2.5f;
            }

            dotWidth = typedArray.getDimension(4, dotWidth);
            dotHeight = typedArray.getDimension(2, dotHeight);

            // This is read after dotHeight, so the default radius is half the resolved height. The
            // result is truncated to whole pixels.
            cornerRadius = (int) typedArray.getDimension(1, dotHeight / 2);
            dotMargin = typedArray.getDimension(3, dotMargin);
            animate = typedArray.getBoolean(6, false);
            typedArray.recycle();
        }
    }

    /**
     * Appends count dots on each call without clearing earlier ones. Each dot gets its own
     * drawable, starting in inactiveColor. The dot layout's ImageView must sit inside a
     * RelativeLayout for the cast below.
     */
    public final void addDots(int count) {
        for (int i = 0; i < count; i++) {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.dot_layout, this, false);
            ImageView imageView = (ImageView) layout.findViewById(R.id.dot);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Sizes and margins are truncated to int pixels. Margins are horizontal only, so
            // neighbouring dots sit twice dotMargin apart.
            layoutParams.width = (int) dotWidth;
            layoutParams.height = (int) dotHeight;
            layoutParams.setMargins((int) dotMargin, 0, (int) dotMargin, 0);
            DotDrawable dotDrawable = new DotDrawable();
            dotDrawable.setCornerRadius(cornerRadius);
            dotDrawable.setColor(inactiveColor);
            imageView.setBackground(dotDrawable);
            dots.add(imageView);
            addView(layout);
        }
    }

    /**
     * Assigning the params back, not just mutating them, makes the view request a new layout.
     */
    private static void setViewWidth(ImageView imageView, int i) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = i;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * The dot after position, wrapping to 0 past the last one, is widened to dotWidth *
     * scaleFactor and given activeColor. Every other dot, including position itself, goes back to
     * dotWidth and inactiveColor. For example, with dotWidth 40 and scale 2.5, the widened dot is
     * 40 + 40 * 1.5 = 100 px; with 5 dots and position 4, that dot is dot 0.
     */
    public final void setCurrentDot(int position) {
        // With no dots this modulo divides by zero. A negative position leaves every dot
        // unchanged.
        int newPosition = (position + 1) % dots.size();
        if (position >= 0) {
            for (int i = 0; i < dots.size(); i++) {
                if (i != position && i != newPosition) {
                    setViewWidth(dots.get(i), (int) dotWidth);
                    if (inactiveColor != activeColor) {
                        ((DotDrawable) dots.get(i).getBackground()).setColor(inactiveColor);
                    }
                }
            }
            ImageView imageView = dots.get(position);
            // Fraction 0.0 keeps this dot at exactly dotWidth.
            setViewWidth(imageView, (int) (dotWidth + dotWidth * (scaleFactor - 1) * 0.0f));
            if (newPosition != -1) {
                ImageView imageView1 = dots.get(newPosition);
                if (imageView1 != null) {
                    setViewWidth(imageView1, (int) (dotWidth + dotWidth * (scaleFactor - 1) * 1.0f));
                    DotDrawable dotDrawable = (DotDrawable) imageView.getBackground();
                    DotDrawable dotDrawable2 = (DotDrawable) imageView1.getBackground();
                    if (inactiveColor != activeColor) {
                        // At fraction 1.0 the evaluator returns the end color. So the reset dot
                        // takes inactiveColor and the widened dot takes activeColor.
                        int calculateUpdated = (int) colorEvaluator.evaluate(1.0f, activeColor, inactiveColor);
                        int calculateNew = (int) colorEvaluator.evaluate(1.0f, inactiveColor, activeColor);
                        dotDrawable2.setColor(calculateNew);
                        dotDrawable.setColor(calculateUpdated);
                    }
                }
                invalidate();
            }
        }
    }

    /**
     * The result truncates toward zero, so 4dp at density 2.625 gives 10.5, which becomes 10 px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }
}
