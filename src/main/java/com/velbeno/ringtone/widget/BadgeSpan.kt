package com.velbeno.ringtone.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import android.util.TypedValue

/**
 * Draws its text as a count badge: [drawable] is the pill behind the text, [bgColor] the colour of
 * the text on it. [marginLeft]/[marginRight] keep space beside the pill, [margin] above and below
 * it, [padding] inside it around the text; [textSize] is in sp.
 */
class BadgeSpan(private val context: Context) : ReplacementSpan() {
    var bgColor = 0
    var marginLeft = 0
    var marginRight = 0
    var padding = 0
    var margin = 0
    var textSize = 12f
    var isBold = false
    var drawable: Drawable? = null

    private fun badgePaint(paint: Paint) = Paint(paint).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this@BadgeSpan.textSize, context.resources.displayMetrics)
        isFakeBoldText = isBold
        color = bgColor
    }

    private fun pillWidth(paint: Paint, text: CharSequence, start: Int, end: Int): Int {
        val textWidth = badgePaint(paint).measureText(text, start, end).toInt()
        // A pill is never narrower than it is tall, so one digit gives a round badge.
        return maxOf(textWidth + 4 * padding, pillHeight(paint))
    }

    private fun pillHeight(paint: Paint): Int {
        val fm = badgePaint(paint).fontMetricsInt
        return fm.descent - fm.ascent + 2 * padding
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return marginLeft + pillWidth(paint, text, start, end) + marginRight
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val width = pillWidth(paint, text, start, end)
        val height = minOf(pillHeight(paint), bottom - top - 2 * margin)
        val left = (x + marginLeft).toInt()
        val pillTop = top + (bottom - top - height) / 2
        drawable?.let {
            it.setBounds(left, pillTop, left + width, pillTop + height)
            it.draw(canvas)
        }
        val textPaint = badgePaint(paint)
        val textWidth = textPaint.measureText(text, start, end)
        val fm = textPaint.fontMetricsInt
        val baseline = pillTop + (height - (fm.descent - fm.ascent)) / 2 - fm.ascent
        canvas.drawText(text, start, end, left + (width - textWidth) / 2, baseline.toFloat(), textPaint)
    }
}
