/*
 * Draws an endlessly rotating arc that fades from transparent to a resource color. onBoundsChange
 * sizes the arc and stroke and builds a sweep-gradient shader around the centre. start() drives
 * ROTATION_PROPERTY from 0 to 360 with an ObjectAnimator, and each step stores the angle and
 * invalidates. draw() rotates the canvas by that angle about the centre before drawing the arc, so
 * the gradient turns with it.
 */
package com.velbeno.gifshow.design.drawable.progress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.FloatProperty;
import android.util.Property;
import android.view.animation.LinearInterpolator;

import com.velbeno.gifshow.design.DesignContext;
import com.velbeno.gifshow.design.R;

public final class SpinnerDrawable extends Drawable implements Animatable {
    /**
     * Property the animator drives: setting it stores the angle and calls invalidateSelf so the
     * next draw uses the new rotation.
     */
    private static final Property<SpinnerDrawable, Float> ROTATION_PROPERTY = new FloatProperty("rotate") {
        @Override
        public final Object get(Object obj) {
            return Float.valueOf(((SpinnerDrawable) obj).rotation);
        }

        @Override
        public final void setValue(Object obj, float value) {
            SpinnerDrawable spinnerDrawable = (SpinnerDrawable) obj;
            spinnerDrawable.rotation = value;
            spinnerDrawable.invalidateSelf();
        }
    };
    private ValueAnimator animator;
    private final RectF bounds = new RectF();
    private float centerX;
    private float centerY;
    private int color;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Current rotation in degrees, written by ROTATION_PROPERTY while the animator runs.
     */
    float rotation;
    private float sweepAngle;

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, which fits the partly transparent gradient.
        return -3;
    }

    public SpinnerDrawable() {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.color = DesignContext.getContext().getResources().getColor(R.color.design_color_ffffff);
    }

    @Override
    public final void start() {
        // Stops any previous animator first, so calling start twice never leaves two animators
        // updating rotation.
        stop();
        this.animator = ObjectAnimator.ofFloat(this, ROTATION_PROPERTY, new float[]{0.0f, 360.0f});
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.setInterpolator(new LinearInterpolator());
        // One full turn every 600 ms, restarting at 0 with no easing.
        this.animator.setDuration(600);
        this.animator.start();
    }

    @Override
    public final void stop() {
        if (this.animator != null) {
            this.animator.removeAllUpdateListeners();
            this.animator.end();
            this.animator = null;
        }
    }

    @Override
    public final boolean isRunning() {
        // False after stop(), because stop() clears the animator field.
        return this.animator != null && this.animator.isRunning();
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.rotate(this.rotation, this.centerX, this.centerY);
        // Leaves a gap of 2 * sweepAngle between 0 and the arc's start; for a 120-pixel square
        // that is about 12.16 degrees, with the arc running from about 12.16 to 360.
        canvas.drawArc(this.bounds, this.sweepAngle * 2.0f, 360.0f - (this.sweepAngle * 2.0f), false, this.paint);
        canvas.restore();
    }

    @Override
    protected final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        this.centerX = (float) rect.centerX();
        this.centerY = (float) rect.centerY();
        float min = ((float) Math.min(rect.width(), rect.height())) / 2.0f;
        float f = min / 6.0f;
        this.bounds.set(rect);
        this.bounds.inset(f / 2.0f, f / 2.0f);
        this.paint.setStrokeWidth(f);
        // Same angle as in ProgressArcDrawable: 2f/π/min radians, about 6.08 degrees for a
        // 120-pixel square.
        float degrees = (float) Math.toDegrees((float) (((((double) f) * 2.0d) / 3.141592653589793d) / ((double) min)));
        this.sweepAngle = degrees;
        // Positions are null, so transparent, half-alpha color and full color are spread evenly
        // around the circle.
        Shader sweepGradient = new SweepGradient(this.centerX, this.centerY, new int[]{0, Color.argb(Color.alpha(this.color) / 2, Color.red(this.color), Color.green(this.color), Color.blue(this.color)), this.color}, null);
        Matrix matrix = new Matrix();
        // Rotating the shader by sweepAngle puts its seam, where full color jumps back to
        // transparent, in the middle of the undrawn gap.
        matrix.postRotate(degrees, this.centerX, this.centerY);
        sweepGradient.setLocalMatrix(matrix);
        this.paint.setShader(sweepGradient);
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
