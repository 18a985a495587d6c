/*
 * Shows a dimmed dialog asking the user to turn on notifications. createContent inflates the
 * layout, and onViewCreated wires up its views and sets the optional message from the fragment
 * arguments. Clicking the button logs an event, opens the system notification settings and closes
 * the dialog.
 */
package com.velbeno.ringtone.notice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.fragmentArguments
import com.lsjwzh.dialog.DimmedDialogFragment
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2

class OpenNotificationFragment : DimmedDialogFragment() {

    /**
     * Assigned in onViewCreated; reading either lateinit field before then throws.
     */
    private lateinit var contentTextView: TextView
    private lateinit var openNoticeView: TextView

    class TextHolder {
        @JvmField
        var text: CharSequence? = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentTextView = view.findViewById(R.id.contentTextView)
        openNoticeView = view.findViewById(R.id.openNoticeView)

        openNoticeView.background =
            DesignDrawables2.colorDrawable(R.color.color_5E2AFF, 1000)

        val content = fragmentArguments().getStringArgument(NoticeArgs.contentKey)
        // A missing or empty argument leaves the layout's own text in place.
        if (!content.isNullOrEmpty()) {
            contentTextView.text = content
        }
        openNoticeView.setOnClickListener {
            onShowAllowNotificationDlg(it)
        }
    }

    override fun createContent(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.open_notification_fragment, container, false)
    }

    private fun onShowAllowNotificationDlg(clickedView: View) {
        fun show() {
            BizLog.instance.logEvent("OPEN_PUSH_PERMISSION")
            val ctx = clickedView.context
            NotificationPermissionHelper.openNotificationSettings(ctx)
            // Dismissed after launching settings, so the dialog is gone when the user comes back.
            dismiss()
        }
        show()
    }
}
