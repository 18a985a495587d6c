/*
 * Draws a fixed-size circular progress indicator: a translucent filled disc, a faint full-circle
 * track while progress is strictly between 0 and 1, and a red arc whose sweep grows with progress
 * from the top. setProgress stores the fraction and invalidates, so onDraw repaints with the new
 * value. Radius and stroke width are static dp sizes converted once through the application
 * context, so every instance shares them.
 */
package com.velbeno.ringtone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velbeno.ringtone.Application;
import com.velbeno.ringtone.R;
import com.velbeno.utility.ViewUtils;

public class CircularProgressBar extends View {
    private final Paint backgroundPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private final Paint trackPaint = new Paint();
    /**
     * Computed at class load, before any instance exists, from the application context rather than
     * the view's context.
     */
    private static final int radius = ViewUtils.dip2px(Application.getAppContext(), 20.0F);
    private static final int strokeWidth = ViewUtils.dip2px(Application.getAppContext(), 2.5f);
    private float progress = 0f;
    private final RectF arcBounds;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.backgroundPaint.setColor(context.getResources().getColor(R.color.color_000000_alpha24));
        this.backgroundPaint.setDither(true);
        this.backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setAntiAlias(true);

        this.progressPaint.setColor(Color.parseColor("#FF0000"));
        this.progressPaint.setDither(true);
        this.progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStrokeWidth(strokeWidth);
        this.progressPaint.setStyle(Paint.Style.STROKE);

        this.trackPaint.setColor(context.getResources().getColor(R.color.color_FFFFFF_alpha32));
        this.trackPaint.setDither(true);
        this.trackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.trackPaint.setAntiAlias(true);
        this.trackPaint.setStrokeWidth(strokeWidth);
        this.trackPaint.setStyle(Paint.Style.STROKE);

        // The arc bounds are inset by half the stroke on each side so the stroked circle stays
        // inside the 2*radius square; radius 60 px with stroke 8 px gives (4, 4, 116, 116).
        int outerX = radius * 2;
        int innerX = radius;
        int innerDragDistance = strokeWidth / 2;
        int outterDragDistance = strokeWidth / 2;
        this.arcBounds = new RectF(innerDragDistance, outterDragDistance, outerX - innerDragDistance, innerX * 2 - outterDragDistance);
    }

    /**
     * Expected as a fraction, e.g. 0.5 draws a half circle; the value is stored unclamped.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(radius, radius, radius, backgroundPaint);
        // The track is skipped at 0 and at 1 or above, leaving only the disc and, when progress is
        // positive, the red arc.
        if (progress > 0f && progress < 1f) {
            canvas.drawArc(arcBounds, -90f, 360f, false, trackPaint);
        }
        // -90 degrees is 12 o'clock and the sweep runs clockwise, so 0.25 ends at 3 o'clock.
        canvas.drawArc(arcBounds, -90f, progress * 360f, false, progressPaint);
    }
}
