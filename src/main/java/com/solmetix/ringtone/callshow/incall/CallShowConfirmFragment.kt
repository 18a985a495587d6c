/*
 * A bottom-sheet dialog that asks the user to confirm a call show and choose its sound with a
 * radio group. onViewCreated binds and styles the views. A confirm tap reports the sound choice to
 * the listener and then dismisses the dialog. The listener can only be set through
 * addDismissListener, and with none set a confirm tap just dismisses.
 */
package com.solmetix.ringtone.callshow.incall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import com.kwai.widget.common.DesignIconImageView
import com.solmetix.ringtone.callshow.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.fragment.dialog.BottomSheetDialogFrameFragment

class CallShowConfirmFragment : BottomSheetDialogFrameFragment() {
    lateinit var confirmBtn: TextView
    lateinit var soundRadioGroup: RadioGroup
    lateinit var closeBtn: DesignIconImageView
    var listener: OnConfirmListener? = null
        private set

    override fun createContentView2(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.frag_call_show_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        confirmBtn = view.findViewById(R.id.setShowView)
        soundRadioGroup = view.findViewById(R.id.soundRadioGroup)
        closeBtn = view.findViewById(R.id.closeBtn)
        closeBtn.setIcon(
            R.drawable.icon_nav_close,
            R.color.color_99A9BF
        )
        confirmBtn.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF, 1000)


        confirmBtn.setOnClickListener {
            // The first flag is true only when videoSoundBtn is the checked button (with nothing
            // checked the id is -1). The second flag is always false.
            listener?.onConfirm(soundRadioGroup.checkedRadioButtonId == R.id.videoSoundBtn, false)
            dismiss()
        }

    }

    /**
     * Stores the listener that receives confirm results, since the property's setter is private.
     */
    fun addDismissListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    interface OnConfirmListener {
        fun onConfirm(userVideoSound: Boolean, userFlush: Boolean)
    }

}
