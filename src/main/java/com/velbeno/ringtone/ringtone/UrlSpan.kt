/*
 * Draws a piece of text as a tappable link with its text colour replaced and the shared background
 * behind it, and opens the url when tapped. getSize records the measured width, and draw uses that
 * width to size the background before drawing the text over it.
 */
package com.velbeno.ringtone.ringtone

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.provider.Browser
import android.util.Log
import android.view.View
import com.kwai.widget.common.ColorReplacementSpan
import com.lsjwzh.widget.text.ClickableSpanUtil
import com.velbeno.ringtone.R
import com.velbeno.utility.ColorUtils

class UrlSpan(private val url: String) : ColorReplacementSpan(
    ColorUtils.getColor(R.color.color_FAFAFA)
), ClickableSpanUtil.Clickable {

    /**
     * Holds 0 until getSize runs, so a draw before measuring would give the background no width.
     */
    private var width = 0

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        width = super.getSize(paint, text, start, end, fm)
        return width
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        getBgDrawable2().setBounds(x.toInt(), top, x.toInt() + width, bottom)
        getBgDrawable2().draw(canvas)
        // The baseline passed on is top minus the font's top metric (normally negative), so the
        // glyphs start just below the line top rather than at the given y.
        super.draw(
            canvas,
            text,
            start,
            end,
            x,
            top,
            (top - paint.fontMetrics.top).toInt(),
            bottom,
            paint
        )
    }

    // Opens the url in a browser
    override fun onClick(widget: View) {
        val uri = Uri.parse(url)
        val context = widget.context
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w("URLSpan", "Actvity was not found for intent, $intent")
        }
    }
}
