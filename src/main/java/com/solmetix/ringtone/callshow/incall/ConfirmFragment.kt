/*
 * Shows a confirm dialog where the user picks the call-show sound and whether flash is on, then
 * reports both choices to a listener and closes. The flash group depends on the sound group.
 * Choosing phone ringtone clears and disables it, and any other sound re-enables it with flash on.
 * The host must set listener before showing the dialog; with none, confirm only dismisses.
 */
package com.solmetix.ringtone.callshow.incall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.kwai.widget.common.DesignIconImageView
import com.solmetix.ringtone.callshow.R
import com.velbeno.gifshow.design.shape.DrawableUtils
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.velbeno.utility.ResourceUtils

class ConfirmFragment : DialogFrameFragment() {

    /**
     * Receives both choices when confirm is tapped.
     */
    interface ConfirmListener {
        fun onConfirm(useVideoSound: Boolean, openFlush: Boolean)
    }

    lateinit var confirmButton: TextView
    lateinit var soundGroup: RadioGroup
    lateinit var flushGroup: RadioGroup
    lateinit var openFlushButton: RadioButton
    lateinit var closeFlushButton: RadioButton
    lateinit var closeButton: DesignIconImageView
    lateinit var flushText: TextView

    /**
     * Nullable: a missing listener just means the choices are dropped on confirm.
     */
    var listener: ConfirmListener? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frag_call_show_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        confirmButton = view.findViewById(R.id.setShowView)
        soundGroup = view.findViewById(R.id.soundRadioGroup)
        flushGroup = view.findViewById(R.id.flushRadioGroup)
        closeButton = view.findViewById(R.id.closeBtn)
        openFlushButton = view.findViewById(R.id.openFlushBtn)
        closeFlushButton = view.findViewById(R.id.closeFlushBtn)
        flushText = view.findViewById(R.id.flushTextView)

        closeButton.setIcon(R.drawable.icon_nav_close, R.color.color_99A9BF)
        confirmButton.setBackground(DrawableUtils.createRoundRectDrawable(R.color.color_5E2AFF, 1000))

        confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Both flags come from the checked IDs at tap time. After clearCheck, the flash
                // group's checked ID is -1, so with phone ringtone selected openFlush is reported
                // as false.
                listener?.onConfirm(soundGroup.checkedRadioButtonId == R.id.videoSoundBtn, flushGroup.checkedRadioButtonId == R.id.openFlushBtn)
                dismiss()
            }

        })

        // Runs on every sound change, including changes made from code.
        soundGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.phoneRingtoneBtn) {
                // The flash choice is cleared as well as disabled, so phone ringtone cannot be
                // confirmed together with flash on.
                flushGroup.clearCheck()
                flushText.setTextColor(ResourceUtils.getColor(R.color.color_99A9BF))
                var i = 0
                val size = flushGroup.childCount
                while (i < size) {
                    val child = flushGroup.getChildAt(i)
                    child.isEnabled = false
                    i++
                }
            } else {
                flushText.setTextColor(ResourceUtils.getColor(R.color.color_475669))
                var i = 0
                val size = flushGroup.childCount
                while (i < size) {
                    val child = flushGroup.getChildAt(i)
                    child.isEnabled = true
                    i++
                }
                // Switching away from phone ringtone resets flash to on rather than restoring the
                // earlier choice.
                openFlushButton.isChecked = true
                closeFlushButton.isChecked = false
            }
        }
    }

}
