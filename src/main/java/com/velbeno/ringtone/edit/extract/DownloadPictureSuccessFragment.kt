/*
 * Shows a dialog with a checkbox and two buttons: the left one just closes it, and the right one
 * first opens the frame from EditApiHolder in the host activity. Every close that goes through
 * dismiss() applies the checkbox, turning EditApiHolder.showAlert off when it is ticked.
 */
package com.velbeno.ringtone.edit.extract

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.api.EditApiHolder

class DownloadPictureSuccessFragment : com.lsjwzh.app.fragment.DialogFrameFragment() {

    /**
     * Both icons are built once per fragment instance, so the click listener only swaps between
     * the same two drawables.
     */
    private val checkedIcon =
        DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_check, R.color.color_5E2AFF, 0, true)
    private val uncheckedIcon =
        DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_uncheck,
            R.color.color_000000_alpha12, 0, true)

    /**
     * When true, dismissing through dismiss() also turns the success alert off (EditApiHolder.showAlert).
     */
    private var checked = false

    override fun createContentView(inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.download_picture_success_alert_fragment,
            container,
            false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val selectImageView = view.findViewById<ImageView>(R.id.selectImageView)
        val leftBtnView = view.findViewById<View>(R.id.leftBtnView)
        val rightBtnView = view.findViewById<View>(R.id.rightBtnView)
        // The view always starts unchecked, which matches the initial value of checked.
        selectImageView.setImageDrawable(uncheckedIcon)
        selectImageView.setOnClickListener {
            // The assignment takes each branch's last expression, so the icon and the flag flip
            // together on every tap.
            checked = if (checked) {
                selectImageView.setImageDrawable(uncheckedIcon)
                false
            } else {
                selectImageView.setImageDrawable(checkedIcon)
                true
            }
        }

        leftBtnView.setOnClickListener {
            dismiss()
        }
        rightBtnView.setOnClickListener {
            // Any exception from creating or showing the frame, including a failed cast when
            // activity is null, is only printed, so the dialog still closes below.
            try {
                EditApiHolder.createFrame()
                    .showInActivity(activity as FragmentActivity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dismiss()
        }
    }

    override fun dismiss() {
        if (checked) EditApiHolder.showAlert = false
        super.dismiss()
    }

}
