/*
 * Draws a horizontal row of rounded vertical bars as a waveform-style progress display. The bar
 * list is built once, in the first onMeasure that sees a positive width and bar width, from the
 * spacing, bar width, maximum height and a pluggable height generator. dispatchDraw then paints
 * each bar against the progress position, an x offset in the same pixels as each bar's start. Bars
 * left of progress take the progress color, bars right of it the background color, and the bar
 * that progress falls inside is split in two. Setters only store values.
 */
package com.velbeno.ringtone.edit.clip.widget.trimmer.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.velbeno.ringtone.edit.R;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频裁剪控件。 波形体现出来的是 bar
 */
public class MusicWaveProgressBar extends View {

    /**
     * One bar's geometry in view pixels: start is its left x, and its height is centred vertically
     * at draw time.
     */
    public static final class Bar {
        public int start;
        public int width; // same as barWidth
        public int height;
    }

    private Paint paint = new Paint();
    /**
     * Pixel x offset compared with each bar's start, not a fraction; 0 leaves every bar in the
     * background color.
     */
    private int progress = 0;
    // 竖线宽度
    private int barWidth;
    // 竖线间距
    private int spaceWidth;
    // 竖线最大高度
    private int barMaxHeight;
    @ColorInt
    private int barProgressColor;
    @ColorInt
    private int barBgColor;
    // 可视图像区域宽度
    private int progressVisibleWidth = -1;

    /**
     * Filled only while empty, so changing bar width, spacing, maximum height or the generator
     * after the first measure does not rebuild the bars.
     */
    private List<Bar> bars = new ArrayList<>();

    private @NonNull
    BiFunction<Integer, Integer, Integer> barHeightGenerator = MusicWaveProgressBar::scaleBarHeight;  // bar 高度生成器

    /**
     * The shorter constructors chain here, passing -1 for each style value they lack.
     */
    @TargetApi(21)
    public MusicWaveProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 按 index 以 8 为周期生成 bar 高度
    private static Integer scaleBarHeight(Integer index, Integer maxBarHeight) {
        // With maxBarHeight 80, indices 0 to 7 give 20, 30, 40, 60, 80, 60, 40, 30 and then
        // repeat; integer division truncates, so 50 gives 12 for index 0 (1000 / 80 = 12.5). A
        // negative index leaves a negative remainder and falls to 0.
        switch (index % 8) {
            case 0:
                return 20 * maxBarHeight / 80;
            case 1:
            case 7:
                return 30 * maxBarHeight / 80;
            case 2:
            case 6:
                return 40 * maxBarHeight / 80;
            case 3:
            case 5:
                return 60 * maxBarHeight / 80;
            case 4:
                return maxBarHeight;
            default:
                return 0;
        }
    }


    public MusicWaveProgressBar(Context context) {
        this(context, null);
    }

    public MusicWaveProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MusicWaveProgressBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, -1);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgressVisibleWidth() {
        return progressVisibleWidth;
    }

    public void setProgressVisibleWidth(int progressVisibleWidth) {
        this.progressVisibleWidth = progressVisibleWidth;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public BiFunction<Integer, Integer, Integer> getBarHeightGenerator() {
        return barHeightGenerator;
    }

    public void setBarHeightGenerator(@NonNull BiFunction<Integer, Integer, Integer> barHeightGenerator) {
        this.barHeightGenerator = barHeightGenerator;
    }

    public int getSpaceWidth() {
        return spaceWidth;
    }

    public void setSpaceWidth(int spaceWidth) {
        this.spaceWidth = spaceWidth;
    }

    public int getBarMaxHeight() {
        return barMaxHeight;
    }

    public void setBarMaxHeight(int barMaxHeight) {
        this.barMaxHeight = barMaxHeight;
    }

    public int getBarBgColor() {
        return barBgColor;
    }

    public void setBarBgColor(@ColorInt int barBgColor) {
        this.barBgColor = barBgColor;
    }

    public int getBarProgressColor() {
        return barProgressColor;
    }

    public void setBarProgressColor(@ColorInt int barProgressColor) {
        this.barProgressColor = barProgressColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure fills the visible width, so later size changes do not update it.
        if (progressVisibleWidth == -1) {
            progressVisibleWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        if (bars.size() == 0) { //初始化 bar

            final int wf = MeasureSpec.getSize(widthMeasureSpec);

            int maxHeight = barMaxHeight;

            // With zero width or zero bar width no bars are created and dispatchDraw has nothing
            // to paint.
            if (wf > 0 && barWidth > 0) {
                // Bars repeat every spaceWidth + barWidth pixels. For width 100, bar 4 and space
                // 2, ceil(100 / 6) = 17, and the inclusive loop below makes 18 bars starting at 0,
                // 6, ... 102, the last past the right edge.
                int barNum = (int) Math.ceil(wf * 1.0f / (spaceWidth + barWidth));

                for (int i = 0; i <= barNum; ++i) {
                    Bar bar = new Bar();
                    bar.start = barWidth * i + spaceWidth * i;
                    bar.width = barWidth;
                    // If the generator throws, the trace is printed and the bar is still added
                    // with height 0.
                    try {
                        bar.height = barHeightGenerator.apply(i, maxHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bars.add(bar);
                }
            }
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int w = getWidth();

        // Before layout the width is 0 and nothing is drawn.
        if (w <= 0) {
            return;
        }

        // getVisibleLeftOnCanvas returns 0, so the translation below is zero, barStart equals
        // bar.start and startSec is 0, so drawing begins at the first bar.
        int visibleLeftOnCanvas = getVisibleLeftOnCanvas();
        int startSec = (int) Math.floor(visibleLeftOnCanvas * 1.0f / barWidth);

        canvas.save();
        canvas.translate(visibleLeftOnCanvas, 0);

        // Read from resources on each draw and used for both corner radii.
        final float radius = getResources().getDimension(R.dimen.wave_bar_radius);

        for (int i = startSec / 2; i < bars.size(); ++i) {
            Bar bar = bars.get(i);

            // Centres the bar vertically; a bar taller than the view gets a negative top.
            int top = (getHeight() - bar.height) / 2;
            int barStart = bar.start - visibleLeftOnCanvas;

            // How far progress reaches into this bar. With bar width 4 and start 12: progress 12
            // or less gives all background, 16 or more gives all progress color, and 14 gives diff
            // 2, drawn as 2 pixels of progress color then 2 of background.
            int diff = progress - bar.start;
            if (diff <= 0) {
                paint.setColor(barBgColor);
                canvas.drawRoundRect(
                        new RectF(
                                barStart,
                                top,
                                barStart + bar.width,
                                top + bar.height
                        ),
                        radius,
                        radius,
                        paint);
            } else if (diff >= barWidth) {
                paint.setColor(barProgressColor);
                canvas.drawRoundRect(
                        new RectF(
                                barStart,
                                top,
                                barStart + bar.width,
                                top + bar.height
                        ),
                        radius,
                        radius,
                        paint);
            } else {
                paint.setColor(barProgressColor);
                canvas.drawRoundRect(
                        new RectF(
                                barStart,
                                top,
                                barStart + diff,
                                top + bar.height
                        ),
                        radius,
                        radius,
                        paint);
                // Each half is drawn as its own rounded rectangle, so the corners at the split
                // point are rounded too.
                paint.setColor(barBgColor);
                canvas.drawRoundRect(
                        new RectF(
                                barStart + diff,
                                top,
                                barStart + bar.width,
                                top + bar.height
                        ),
                        radius,
                        radius,
                        paint);
            }
        }
        // Pairs with the save before the translation, so the canvas leaves this method
        // untranslated.
        canvas.restore();
    }

    private int getVisibleLeftOnCanvas() {
        return 0;
    }
}
