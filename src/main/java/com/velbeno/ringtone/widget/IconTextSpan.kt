/*
 * Draws a span's text in its own size, colour and boldness over an optional drawable stretched
 * behind it. The span is set up through chained setters, each of which returns it. getSize and
 * draw both get their width from measureTextWidth, and getContentHeight gives the height. draw
 * swaps the span's settings into the shared paint, centres the box in the line, paints the icon
 * and then the text, and restores the paint.
 */
package com.velbeno.ringtone.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

import com.velbeno.utility.ScreenUtils

class IconTextSpan(private val mContext : Context) : ReplacementSpan() {
    /**
     * Held in dp and converted with dip2px, so 0 leaves a box only iconSpacing plus iconPadding
     * tall.
     */
    private var textSize = 0f
    private var textColor = 0
    private var icon: Drawable? = null
    private var leftPadding: Int = 0
    private var rightPadding: Int = 0
    private var iconSpacing: Int = 0
    private var iconPadding: Int = 0
    private var bold = false
    fun setTextSize(textSize: Float): IconTextSpan {
        this.textSize = textSize
        return this
    }

    fun setTextColor(color: Int): IconTextSpan {
        this.textColor = color
        return this
    }

    fun setIcon(icon: Int): IconTextSpan {
        this.icon = mContext.getDrawable(icon)
        return this
    }

    fun setLeftPadding(padding: Int): IconTextSpan {
        this.leftPadding = padding
        return this
    }

    fun setRightPadding(padding: Int): IconTextSpan {
        this.rightPadding = padding
        return this
    }

    fun setIconSpacing(spacing: Int): IconTextSpan {
        this.iconSpacing = spacing
        return this
    }

    fun setIconPadding(padding: Int): IconTextSpan {
        this.iconPadding = padding
        return this
    }

    fun setBold(bold: Boolean): IconTextSpan {
        this.bold = bold
        return this
    }

    override fun getSize(paint: Paint?, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return measureTextWidth(paint, text, start, end)
    }

    override fun draw(canvas: Canvas?, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint?) {
        // Bounds start at 0,0 because the canvas is translated to x and the centred top before the
        // icon is drawn.
        icon?.setBounds(0, 0, measureTextWidth(paint, text, start, end), getContentHeight())
        canvas?.let {
            // The paint is shared with the rest of the line, so its colour, size and bold flag are
            // kept here and restored at the end.
            val textColor = paint!!.color
            val textSize = paint.textSize
            val bold = paint.isFakeBoldText
            paint.color = this.textColor
            paint.textSize = mContext.run {
                ScreenUtils.dip2px(this, this@IconTextSpan.textSize).toFloat()
            }
            paint.isFakeBoldText = this.bold
            canvas.save()
            val metrics = paint.fontMetrics
            // Centres the content box: top 0, bottom 60 and a content height of 40 shift the
            // origin down by 10.
            canvas.translate(x, top + (bottom - top - getContentHeight()) / 2f)
            icon?.draw(canvas)
            // The baseline is -ascent plus iconSpacing, raised by half the gap between ascent and
            // top, so ascent -28 and top -32 give 26 plus iconSpacing.
            canvas.drawText(text?.subSequence(start, end).toString(), leftPadding.toFloat(), -metrics.ascent + iconSpacing - (metrics.ascent-metrics.top)/2, paint)
            canvas.restore()
            paint.isFakeBoldText = bold
            paint.color = textColor
            paint.textSize = textSize
        }
    }

    private fun getContentHeight(): Int {
        return mContext.run {
            ScreenUtils.dip2px(this, textSize) + iconSpacing + iconPadding
        }
    }

    private fun measureTextWidth(paint: Paint?, text: CharSequence?, start: Int, end: Int): Int {
        val padding = leftPadding + rightPadding
        // Measured with the paint as passed in, before draw applies the span's text size. The
        // float is truncated, so paddings of 8 and 8 with text 50.7 px wide give 66, and a null
        // paint gives only the padding.
        return padding + (paint?.measureText(text?.toString()?.subSequence(start, end).toString())?.toInt() ?: 0)
    }
}
