/*
 * A draggable cover thumbnail that slides sideways inside its parent and reports its position as a
 * fraction. Dragging sets translationX within 0 to maxTranslation, and progress is translationX
 * divided by maxTranslation, so progress from a drag runs from 0 to 1. setProgress works the other
 * way, turning a fraction into a translation. maxTranslation is only known after onSizeChanged, so
 * a progress set before then is stored and applied at that point. onMeasure holds the content at
 * aspectRatio, and onDraw clips the image to a rounded, padded rectangle.
 */
package com.velbeno.gifshow.edit.cover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.kwai.app.common.utils.DisplayUtils;
import com.velbeno.gifshow.design.drawable.DesignDrawables2;
import com.velbeno.ringtone.edit.R;

public final class PublishCoverIndicatorView extends AppCompatImageView {
    public static final int CORNER_RADIUS = DisplayUtils.dpToPx(2);
    public static final int PADDING = DisplayUtils.dpToPx(2);
    public static final int ELEVATION = DisplayUtils.dpToPx(1);

    private float progress;

    private PublishCoverSeekBar.SeekListener listener;

    /**
     * downX is the touch x in this view's own coordinates at ACTION_DOWN. maxTranslation is the
     * free horizontal track and stays zero until the first size change.
     */
    private float downX, maxTranslation;

    private final Path clipPath = new Path();
    private final Rect clipRect = new Rect();
    private final RectF clipRectF =  new RectF();

    /**
     * Width divided by height of the content area, not counting padding.
     */
    private float aspectRatio = 1f;


    public PublishCoverIndicatorView(Context context) {
        this(context, null);
    }

    public PublishCoverIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setScaleType(ScaleType.CENTER_CROP);
        setBackground(DesignDrawables2.colorDrawable(R.color.color_FFFFFF, PADDING));
        ViewCompat.setElevation(this, ELEVATION);
        setImageResource(R.drawable.img_placeholder_tag);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clips the image to a rounded rectangle inset by the left and top padding on every side,
        // so the background drawn beforehand shows as a frame around it. Save and restore keep the
        // clip from affecting later drawing.
        canvas.save();
        canvas.getClipBounds(clipRect);
        clipRect.inset(getPaddingLeft(), getPaddingTop());
        clipRectF.set(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
        clipPath.reset();
        clipPath.addRoundRect(clipRectF, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CCW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        ViewGroup.MarginLayoutParams indicatorLP = (ViewGroup.MarginLayoutParams) getLayoutParams();

        // The track is the parent's width less this view's width and its horizontal margins. For
        // example, a parent of 300, a view of 40 and margins of 10 each give 240.
        maxTranslation = ((ViewGroup) getParent()).getMeasuredWidth() - getMeasuredWidth()
                - indicatorLP.leftMargin - indicatorLP.rightMargin;

        // Re-applies a progress stored before the size was known, or keeps the position
        // proportional after a resize.
        applyTranslation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                if (listener != null) {
                    listener.onSeekStart();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onSeekEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // getX is relative to this view, which moves with its translation, so the change
                // from downX is how far the finger has moved from the grab point. The result is
                // clamped to the track.
                setTranslationX(Math.min(Math.max(0f, getTranslationX() + (event.getX() - downX)), maxTranslation));
                progress =  getTranslationX() / maxTranslation;
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps this view as the touch target for the rest of the gesture.
        return true;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;

        // Before the first size change the value is only stored, and onSizeChanged positions the
        // view later. Listeners are told either way, and the value is not clamped.
        if (maxTranslation != 0f) {
            applyTranslation();
        }

        if (listener != null) {
            listener.onProgressChanged(progress);
        }
    }

    private void applyTranslation() {
        setTranslationX(progress * maxTranslation);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int measureHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int measureWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        int height = measureHeight - (getPaddingTop() + getPaddingBottom());
        int width = measureWidth - (getPaddingLeft() + getPaddingRight());

        // Example with no padding and aspectRatio 0.75: an exact height of 60 gives a width of
        // ceil(45) = 45, and an exact width of 45 with a non-exact height gives a height of 60.
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            // Fixed height, we need to calculate width
            width = (int) Math.ceil(height * aspectRatio);
        } else if (widthSpecMode == MeasureSpec.EXACTLY) {
            // Fixed width, we need to calculate height
            height = (int) Math.ceil(width / aspectRatio);
        } else if (width > height * aspectRatio) {
            //Width is wider than we need : height will be our ref
            width = (int) Math.ceil(height * aspectRatio);
        } else {
            //Height is higher than we want : width will be our ref
            height = (int) Math.ceil(width / aspectRatio);
        }

        height = height + (getPaddingTop() + getPaddingBottom());
        width = width +  (getPaddingLeft() + getPaddingRight());

        // The computed size is written into the layout params, then forced on the superclass
        // through exact specs.
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width,  MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;

        // A new layout pass re-measures the view with the new ratio.
        requestLayout();
    }

    public void setOnSeekBarChangeListener(@Nullable PublishCoverSeekBar.SeekListener listener) {
        this.listener = listener;
    }
}
