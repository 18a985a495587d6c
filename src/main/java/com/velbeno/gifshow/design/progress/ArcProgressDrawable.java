/*
 * Draws a white, ring-shaped progress arc whose length follows the drawable level. onBoundsChange
 * derives the stroke width and the arc's angle limits from the bounds. onLevelChange turns the
 * level into a sweep between those limits and invalidates the drawable, and draw renders the arc
 * starting from the top.
 */
package com.velbeno.gifshow.design.progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ArcProgressDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF arcBounds = new RectF();

	private float startSweep;

	private float endSweep;

	private float sweep;

	public ArcProgressDrawable() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(0XFFFFFFFF);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		// Rotating by -90 degrees about the centre moves angle 0 from three o'clock to twelve
		// o'clock, so progress grows clockwise from the top.
		canvas.rotate(-90, getBounds().centerX(), getBounds().centerY());
		canvas.drawArc(arcBounds, startSweep, sweep, false, paint);
		canvas.restore();
	}

	@Override
	protected boolean onLevelChange(int level) {
		// The level runs from 0 to 10000. With a 120 px square (startSweep about 12.16, endSweep
		// about 347.84), level 5000 gives 12.16 + 335.68 * 0.5 = 180 degrees. Level 0 still draws
		// a short arc of startSweep degrees.
		sweep = startSweep + (endSweep - startSweep) * (level / 10000.0f);
		invalidateSelf();
		return true;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);

		// The radius is that of the largest circle fitting the bounds, and the stroke is a sixth
		// of it; 120 by 120 gives radius 60 and stroke 10.
		float radius = Math.min(bounds.width(), bounds.height()) / 2.0f;
		float strokeWidth = radius / 6.0f;

		arcBounds.set(bounds);
		// The stroke is centred on the path, so insetting by half its width keeps it inside the
		// bounds.
		arcBounds.inset(strokeWidth / 2, strokeWidth / 2);

		paint.setStrokeWidth(strokeWidth);

		// Leave room for both round stroke caps.
		startSweep = (float) Math.toDegrees((float) (strokeWidth / Math.PI * 2 / radius)) * 2;
		// At full level the arc runs from startSweep to 360, leaving a gap of startSweep degrees
		// just clockwise of the top.
		endSweep = 360 - startSweep;
	}


	@Override
	public void setAlpha(int alpha) {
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
