/*
 * Shows an alert dialog with a tickable check icon and two buttons. Tapping the icon flips the
 * `checked` flag and swaps between the two tinted drawables. Both buttons close the dialog through
 * `dismiss`. The right button first opens the frame from `EditApiHolder.createFrame()` over the
 * host activity. If the box is ticked when the dialog closes, `EditApiHolder.showAlert` is
 * cleared.
 */
package com.velbeno.ringtone.edit.extract

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.api.EditApiHolder

class DownloadPictureSuccessAlertFragment : DialogFrameFragment() {
    private var checked = false
    private val checkedIcon = DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_check, R.color.color_5E2AFF, 0, true)
    private val uncheckedIcon = DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_uncheck, R.color.color_000000_alpha12, 0, true)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedViewState: Bundle?): View {
        return inflater.inflate(R.layout.download_picture_success_alert_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val selectImageView: ImageView = view.findViewById(R.id.selectImageView)
        val leftBtnView: View = view.findViewById<View>(R.id.leftBtnView)
        val rightBtnView: View = view.findViewById<View>(R.id.rightBtnView)
        selectImageView.setImageDrawable(uncheckedIcon)
        selectImageView.setOnClickListener(View.OnClickListener {
            if (checked) {
                selectImageView.setImageDrawable(uncheckedIcon)
                checked = false
            } else {
                selectImageView.setImageDrawable(checkedIcon)
                checked = true
            }
        })
        leftBtnView.setOnClickListener(View.OnClickListener { dismiss() })
        rightBtnView.setOnClickListener(View.OnClickListener {
            try {
                // A null activity fails this cast, and any throw here is only printed, so
                // `dismiss` below still runs.
                EditApiHolder.createFrame().showInActivity(activity as FragmentActivity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dismiss()
        })
    }

    /**
     * Both buttons end here, so the tick is saved whichever button closes the dialog.
     */
    override fun dismiss() {
        if (checked)
            EditApiHolder.showAlert = false
        super.dismiss()
    }
}
