/*
 * Draws a ring whose colour fades along a sweep gradient and spins without end while started.
 * onBoundsChange derives the stroke, the gap angle and the gradient shader from the bounds. The
 * paint's colour comes from that shader, since no colour is set on the paint. start drives the
 * rotation field through ROTATE_PROPERTY with an animator, and draw repaints the arc turned by the
 * current angle.
 */
package com.velbeno.gifshow.design.progress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.FloatProperty;
import android.util.Property;
import android.view.animation.LinearInterpolator;

import com.velbeno.gifshow.design.DesignContext;
import com.velbeno.gifshow.design.R;

public final class SpinnerDrawable extends Drawable implements Animatable {

	/**
	 * Setting a value through this property stores the angle and calls invalidateSelf, so each
	 * animation frame schedules a redraw.
	 */
	private static final Property<SpinnerDrawable, Float> ROTATE_PROPERTY = new FloatProperty<SpinnerDrawable>("rotate") {
		@Override
		public Float get(SpinnerDrawable spinnerDrawable) {
			return spinnerDrawable.rotation;
		}

		@Override
		public void setValue(SpinnerDrawable spinnerDrawable, float v) {
			spinnerDrawable.rotation = v;
			spinnerDrawable.invalidateSelf();
		}
	};
	
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private final RectF arcBounds = new RectF();

	private float centerX;

	private float centerY;

	float rotation;
	
	private float gapAngle;
	
	private int color;
	
	private ValueAnimator animator;

	public SpinnerDrawable() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// The colour is read only once, here; onBoundsChange builds the gradient from it each time
		// the bounds change.
		color = DesignContext.getContext().getResources().getColor(R.color.design_color_ffffff);
	}

	@Override
	public void start() {
		// Stopping first means a repeated start never leaves an earlier animator running beside
		// the new one.
		stop();
		animator = ObjectAnimator.ofFloat(this, ROTATE_PROPERTY, 0, 360);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setInterpolator(new LinearInterpolator());
		// One full turn takes 600 ms at constant speed. The turn restarts at 0 after 360, which is
		// the same angle, so the motion shows no jump.
		animator.setDuration(600);
		animator.start();
	}

	@Override
	public void stop() {
		if (animator != null) {
			// The update listeners are removed before end(), which jumps the animation to its
			// final value. The reference is then dropped so isRunning reports false.
			animator.removeAllUpdateListeners();
			animator.end();
			animator = null;
		}
	}

	@Override
	public boolean isRunning() {
		return animator != null && animator.isRunning();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.rotate(rotation, centerX, centerY);

		// The arc starts at twice the gap angle and ends at 360. In a 120 px square (gap about
		// 6.08) it starts near 12.16 degrees and sweeps about 347.84.
		float sweepAngle = 360 - gapAngle * 2;
		canvas.drawArc(arcBounds, gapAngle * 2, sweepAngle, false, paint);
		canvas.restore();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		centerX = bounds.centerX();
		centerY = bounds.centerY();
		
		float radius = Math.min(bounds.width(), bounds.height()) / 2.0f;
		float strokeWidth = radius / 6.0f;
		
		arcBounds.set(bounds);
		arcBounds.inset(strokeWidth / 2, strokeWidth / 2);

		paint.setStrokeWidth(strokeWidth);

		// Angle covered by a round stroke cap, so the arc's ends do not overlap.
		gapAngle = (float) Math.toDegrees((float) (strokeWidth / Math.PI * 2 / radius));
		
		// The middle gradient stop is the same colour at half its alpha; for opaque white, alpha
		// 255 becomes 127.
		int highlightColor = Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
		// With null positions the three colours are spread evenly: transparent at 0, half alpha at
		// 180 and full colour at 360.
		Shader shader = new SweepGradient(centerX, centerY, new int[] {Color.TRANSPARENT, highlightColor, color}, null);
		Matrix matrix = new Matrix();
		// Turning the gradient by gapAngle puts its transparent start one gap before the arc's
		// start at 2*gapAngle. As a result, the arc's first end is nearly transparent and its last
		// end is nearly full colour.
		matrix.postRotate(gapAngle, centerX, centerY);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
	}

	@Override
	public void setAlpha(int alpha) {
		// The paint's alpha also scales the colours supplied by the shader.
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
