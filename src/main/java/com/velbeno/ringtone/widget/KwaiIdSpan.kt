/*
 * Draws an id as a badge: a shared background across the full span width, the shared icon after
 * one padding, and the text, drawn by ColorReplacementSpan, starting at the icon's right edge. A
 * click copies the id, shows a toast and opens the user card, except for the one id checked first.
 * draw reads spanWidth, which only getSize sets, so the span must be measured before it is drawn.
 */
package com.velbeno.ringtone.widget

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

import com.kwai.app.toast.ToastUtils
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.ColorReplacementSpan
import com.lsjwzh.widget.text.ClickableSpanUtil
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.R
import com.velbeno.ringtone.util.KwaiIdUtils
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.GlobalConfig

class KwaiIdSpan constructor(private val rtUserId: String, private val kwaiUserId: String) :
        ColorReplacementSpan(ColorUtils.getColor(R.color.color_99A9BF)), ClickableSpanUtil.Clickable {
    private var spanWidth: Int = 0

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Text width plus the icon plus padding on both sides, so text 40, icon 30 and padding 6
        // give 82 px.
        spanWidth = super.getSize(paint, text, start, end, fm) + spanIconSize() + spanPaddingSize() * 2
        return spanWidth
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // The background runs from y 0 to the larger of the canvas height and the line height.
        val height = Math.max(canvas.height, bottom - top)
        spanBgDrawable().setBounds(x.toInt(), 0, x.toInt() + spanWidth, height)
        spanBgDrawable().draw(canvas)
        // Centres the icon: a height of 40 and an icon of 30 give iconY 5.
        val iconY = (height - spanIconSize()) / 2
        spanKwaiIcon().setBounds(x.toInt() + spanPaddingSize(), iconY, x.toInt() + spanPaddingSize() + spanIconSize(), iconY + spanIconSize())
        spanKwaiIcon().draw(canvas)
        // Centres text of paint.textSize within the height, so 40 and 20 give a baseline of 30,
        // but the baseline is never less than y.
        super.draw(canvas, text, start, end, x + spanIconSize() + spanPaddingSize(), top, Math.max((height - (height - paint.textSize) / 2).toInt(), y), bottom, paint)
    }

    override fun onClick(widget: View) {
        // This account id opens its page directly without copying the id
        if ("345666" == kwaiUserId) {
            KwaiIdUtils.openKwaiHelp(Application.getAppContext())
        } else {
            BizLogProxy.logEvent("COPY_KWAI_ID")
            copyKwaiId()
            ToastUtils.showToast(R.string.copy_kwai_success)
            KwaiIdUtils.openUserCard(Application.getAppContext(), kwaiUserId, rtUserId)
        }
    }

    private fun copyKwaiId() {
        // Throws if GlobalConfig.CONTEXT is null.
        val clipboard = GlobalConfig.CONTEXT!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.text = kwaiUserId
    }
}
