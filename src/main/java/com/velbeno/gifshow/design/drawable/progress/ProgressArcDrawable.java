/*
 * Draws a round-capped stroked arc whose length follows the drawable's level, measured clockwise
 * from the top. onBoundsChange must run before the first draw: it sets the arc rectangle and
 * stroke width and works out the start angle and maximum sweep. onLevelChange then interpolates
 * the sweep between those two values.
 */
package com.velbeno.gifshow.design.drawable.progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class ProgressArcDrawable extends Drawable {
    private final RectF bounds = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float startAngle;
    private float sweep;
    private float maxSweep;

    @Override
    public final int getOpacity() {
        return -1;
    }

    public ProgressArcDrawable() {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        // -1 is opaque white (0xFFFFFFFF).
        this.paint.setColor(-1);
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        canvas.save();
        // Rotating by -90 moves angle 0 from the right-hand side to the top.
        canvas.rotate(-90.0f, getBounds().centerX(), getBounds().centerY());
        canvas.drawArc(this.bounds, this.startAngle, this.sweep, false, this.paint);
        canvas.restore();
    }

    @Override
    protected final boolean onLevelChange(int i) {
        // Maps level 0..10000 linearly from startAngle to maxSweep; for example, with startAngle
        // 12 and maxSweep 348, level 5000 gives 12 + 0.5 * 336 = 180 degrees.
        this.sweep = ((((float) i) / 10000.0f) * (this.maxSweep - this.startAngle)) + this.startAngle;
        invalidateSelf();
        return true;
    }

    @Override
    protected final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        float min = ((float) Math.min(rect.width(), rect.height())) / 2.0f;
        float f = min / 6.0f;
        this.bounds.set(rect);
        // Insets by half the stroke width so the stroke stays inside the bounds.
        this.bounds.inset(f / 2.0f, f / 2.0f);
        this.paint.setStrokeWidth(f);
        // Converts 2f/π/min radians to degrees; for a 120-pixel square, min = 60 and f = 10,
        // giving about 6.08 degrees, so startAngle is about 12.16 and maxSweep about 347.84.
        float degrees = (float) Math.toDegrees((float) (((((double) f) * 2.0d) / 3.141592653589793d) / ((double) min)));
        this.startAngle = degrees * 2.0f;
        this.maxSweep = 360.0f - (degrees * 2.0f);
    }

    @Override
    public final void setAlpha(int i) {
        this.paint.setAlpha(i);
    }

    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
