/*
 * Animated view that draws three overlapping sine waves across its content area, each stroked with
 * a horizontal three-color gradient. updateDimensions derives the center, the half width, and each
 * wave's speed and maximum amplitude from the measured size and padding. onDraw plots every
 * integer x from -halfWidth to halfWidth around that center, scaling each wave's height by
 * amplitudes. PhaseUpdater moves the phases by the speeds every 50 ms, requests a redraw and
 * reposts itself on handler. stopAnimation fades the waves out over one second, then clears every
 * pending callback and message on handler.
 */
package com.velbeno.ringtone.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.solmetix.android.ringtone.R;
import com.velbeno.utility.ResourceUtils;

public class MusicSinWaveView extends View {
    private int viewHeight;
    private int viewWidth;
    private int contentWidth;
    private int contentHeight;
    private int halfWidth;
    private int centerY;
    private int centerX;
    /**
     * Per-wave height limits set by updateDimensions: contentHeight divided by 2.3, 3.5 and 4.3.
     */
    final float[]   maxAmplitudes = new float[3];
    /**
     * Current per-wave scale factors. onDraw multiplies each sine value, which lies in -1..1, by
     * these, so all-zero amplitudes draw flat lines.
     */
    float[]         amplitudes    = new float[3];
    private float[] speeds        = new float[3];
    /**
     * Per-wave offsets in x units. Each PhaseUpdater tick decreases them by speeds, and onDraw
     * applies them multiplied by 2.5.
     */
    double[] phases = new double[3];
    /**
     * Three gradient stops per wave, spread from left to right; setColors replaces only the middle
     * stop.
     */
    private int[] colorsPrimary   = new int[3];
    private int[] colorsSecondary = new int[3];
    private int[] colorsTertiary  = new int[3];
    /**
     * Keeps startAnimation and stopAnimation from acting twice in a row.
     */
    private boolean running = false;
    Runnable phaseUpdater = new PhaseUpdater();
    ValueAnimator loopAnimator;
    /**
     * Created with the constructing thread's looper, so PhaseUpdater reposts itself onto that
     * thread.
     */
    Handler       handler = new Handler();
    private Paint paint   = new Paint();
    private ValueAnimator fadeOutAnimator;

    /**
     * Once updateDimensions has set the speeds, each tick shifts waves 0, 1 and 2 by 9, 12 and 8
     * phase units. onDraw scales these to 22.5, 30 and 20 px per 50 ms, and as the phase falls
     * each pattern moves toward larger x. The updater keeps reposting itself until the handler's
     * callbacks are removed.
     */
    private final class PhaseUpdater implements Runnable {
        @Override
        public final void run() {
            phases[0] -= speeds[0];
            phases[1] -= speeds[1];
            phases[2] -= speeds[2];
            postInvalidate();
            handler.postDelayed(this, 50);
        }
    }

    public MusicSinWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources()
                        .getDisplayMetrics()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        colorsPrimary[0] = ResourceUtils.getColor(R.color.color_FFFFFF_alpha38);
        colorsPrimary[1] = ResourceUtils.getColor(R.color.color_5E2AFF_alpha38);
        colorsPrimary[2] = ResourceUtils.getColor(R.color.color_FFFFFF_alpha38);
        colorsSecondary[0] = ResourceUtils.getColor(R.color.color_FFFFFF_alpha38);
        colorsSecondary[1] = ResourceUtils.getColor(R.color.color_5E2AFF_alpha24);
        colorsSecondary[2] = ResourceUtils.getColor(R.color.color_FFFFFF_alpha38);
        colorsTertiary[0] = ResourceUtils.getColor(R.color.color_FFFFFF_alpha38);
        colorsTertiary[1] = ResourceUtils.getColor(R.color.color_5E2AFF_alpha12);
        colorsTertiary[2] = ResourceUtils.getColor(R.color.color_FFFFFF_alpha38);
    }

    public final void setColors(@ColorRes int color1Res, @ColorRes int color2Res,
                                @ColorRes int color3Res) {
        colorsPrimary[1] = ResourceUtils.getColor(color1Res);
        colorsSecondary[1] = ResourceUtils.getColor(color2Res);
        colorsTertiary[1] = ResourceUtils.getColor(color3Res);
        postInvalidate();
    }

    /**
     * Example: a 1080x300 px view with 20 px padding on every side gives contentWidth 1040,
     * contentHeight 260, halfWidth 520, centerX 540, centerY 150, and maximum amplitudes of about
     * 113, 74 and 60 px.
     */
    final void updateDimensions() {
        // Sizes are recomputed while one of them is still 0 or the measured size has changed.
        if (contentHeight == 0 || contentWidth == 0 || viewHeight == 0 || viewWidth == 0
                || viewWidth != getMeasuredWidth() || viewHeight != getMeasuredHeight()) {
            int newWidth = getMeasuredWidth();
            int newHeight = getMeasuredHeight();
            boolean invalidate = false;
            // Geometry is recomputed only on a real size change. If the size is unchanged but a
            // content size is 0, only the stored view size is rewritten.
            if (viewWidth != newWidth || viewHeight != newHeight) {
                invalidate = true;
            }
            viewWidth = newWidth;
            viewHeight = newHeight;
            if (invalidate) {
                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();
                int paddingTop = getPaddingTop();
                int paddingBottom = getPaddingBottom();
                contentWidth = viewWidth - paddingLeft - paddingRight;
                contentHeight = viewHeight - paddingTop - paddingBottom;
                halfWidth = (int) (contentWidth / 2.0f);
                centerX = paddingLeft + halfWidth;
                centerY = (int) (paddingTop + contentHeight / 2.0f);
                speeds[0] = 9.0f;
                speeds[1] = 12.0f;
                speeds[2] = 8.0f;
                maxAmplitudes[0] = (float) contentHeight / 2.3f;
                maxAmplitudes[1] = (float) contentHeight / 3.5f;
                maxAmplitudes[2] = (float) contentHeight / 4.3f;
            }
        }
    }

    // Two full sine periods across the given wavelength.
    private static double wave(float x, float wavelength, double phase) {
        return Math.sin(4.0 * Math.PI * (x + phase) / wavelength);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(centerX, centerY);
        // With rate 1, centerWidth is half the content width. quarterWidth (content/8) and the
        // local halfWidth (content/4, which shadows the field) shift waves 1 and 2 by a quarter
        // and a half of one period, which is contentWidth / 2. Example: contentWidth 1040 gives a
        // 520 px period and offsets of 130 and 260 px.
        float rate = 1.0f;
        float centerWidth = contentWidth * rate / 2.0f;
        float quarterWidth = centerWidth * 0.25f;
        float halfWidth = centerWidth * 0.5f;
        Path primaryPath = new Path();
        Path secondaryPath = new Path();
        Path tertiaryPath = new Path();

        // The loop bounds use the field this.halfWidth. The first point starts each path with
        // moveTo, and every later point joins with lineTo.
        for (int x = -this.halfWidth; x <= this.halfWidth; ++x) {
            float y = (float) (wave(x + 0.0f,contentWidth,2.5 * phases[0])
                    * (double) amplitudes[0]);
            if (x == -this.halfWidth) {
                primaryPath.moveTo(x, y);
            } else {
                primaryPath.lineTo(x, y);
            }

            float y2 = (float) (wave(x + quarterWidth,contentWidth,2.5 * phases[1])
                    * (double) amplitudes[1]);
            if (x == -this.halfWidth) {
                secondaryPath.moveTo(x, y2);
            } else {
                secondaryPath.lineTo(x, y2);
            }

            float y3 = (float) (wave(x + halfWidth,contentWidth, 2.5 * phases[2])
                    * (double) amplitudes[2]);
            if (x == -this.halfWidth) {
                tertiaryPath.moveTo(x, y3);
            } else {
                tertiaryPath.lineTo(x, y3);
            }
        }
        // Each gradient is rebuilt every frame from the current color arrays, so setColors takes
        // effect on the next draw. CLAMP holds the end colors beyond either edge.
        paint.setShader(new LinearGradient(-this.halfWidth, 0f, this.halfWidth, 0f, colorsPrimary,
                null, Shader.TileMode.CLAMP));
        canvas.drawPath(primaryPath, paint);
        paint.setShader(new LinearGradient(-this.halfWidth, 0f, this.halfWidth, 0f, colorsSecondary,
                null, Shader.TileMode.CLAMP));
        canvas.drawPath(secondaryPath, paint);
        paint.setShader(new LinearGradient(-this.halfWidth, 0f, this.halfWidth, 0f, colorsTertiary,
                null, Shader.TileMode.CLAMP));
        canvas.drawPath(tertiaryPath, paint);
        canvas.restore();
    }

    /**
     * Posts a WaveStartRunnable to the view's queue once per start; a second call while running
     * does nothing.
     */
    public final void startAnimation() {
        if (!running) {
            running = true;
            this.post((new WaveStartRunnable(this)));
        }
    }

    /**
     * Cancels any running loop or fade animator, then fades from 1 to 0 over 1000 ms on an
     * accelerating curve, with updates going through WaveUpdateListener.
     */
    public final void stopAnimation() {
        if (running) {
            running = false;
            cancelAnimators();
            fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
            fadeOutAnimator.setDuration(1000L);
            fadeOutAnimator.addUpdateListener(new WaveUpdateListener(this));
            fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animation) {
                }

                // Clearing all of handler's callbacks and messages here stops PhaseUpdater from
                // reposting, whether the fade ends or is cancelled.
                @Override
                public final void onAnimationEnd(Animator animation) {
                    handler.removeCallbacksAndMessages(null);
                }

                @Override
                public final void onAnimationCancel(Animator animation) {
                    handler.removeCallbacksAndMessages(null);
                }

                @Override
                public final void onAnimationRepeat(Animator animation) {
                }
            });
            fadeOutAnimator.start();
        }
    }

    /**
     * Posts a WaveRefreshRunnable to the view's queue on every call; unlike startAnimation, it is
     * not guarded by running.
     */
    public final void scheduleRedraw() {
        this.post(new WaveRefreshRunnable(this));
    }

    /**
     * Cancels only animators that exist and are running; handler callbacks are left alone.
     */
    final void cancelAnimators() {
        if (loopAnimator != null && loopAnimator.isRunning()) {
            loopAnimator.cancel();
        }

        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            fadeOutAnimator.cancel();
        }

    }
}
