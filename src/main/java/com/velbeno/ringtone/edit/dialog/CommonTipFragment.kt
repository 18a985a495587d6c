/*
 * Shows a dimmed dialog with an optional title, an optional description and a single button that
 * closes it. Callers fill CommonTipOptions and call build(), which copies those values into a new
 * fragment's private fields. onViewCreated later reads those fields once to set the visibility,
 * text and gravity of the inflated views.
 */
package com.velbeno.ringtone.edit.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lsjwzh.dialog.DimmedDialogFragment
import com.velbeno.ringtone.edit.AppResources
import com.velbeno.utility.ResourceUtils

class CommonTipFragment : DimmedDialogFragment() {
    /**
     * Mutable holder for the dialog's settings, with every field starting as null or 0; each
     * build() call returns a fresh fragment, so one options object can produce several dialogs.
     */
    class CommonTipOptions {
        var title: CharSequence? = null
        var description: CharSequence? = null
        var buttonText: CharSequence? = null
        var listener: CommonTipFragment.ConfirmListener? = null
        /**
         * 0 places the description at the left and 1 centres it; any other value leaves the layout
         * params' gravity as the layout file set it.
         */
        var gravity: Int = 0

        fun build() = CommonTipFragment().also {
            it.title = title
            it.description = description
            it.buttonText = buttonText
            it.listener = listener
            it.layoutGravity = gravity
        }
    }

    private var listener: ConfirmListener? = null
    private var title: CharSequence? = null
    private var description: CharSequence? = null
    private var buttonText: CharSequence? = null
    private var layoutGravity = 0
    private var textGravity = 0

    private lateinit var titleTextView: TextView
    private lateinit var descTextView: TextView
    private lateinit var buttonView: TextView

    override fun createContent(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(AppResources.layout.common_tip_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTextView = view.findViewById(AppResources.id.titleTextView)
        descTextView = view.findViewById(AppResources.id.descTextView)
        buttonView = view.findViewById(AppResources.id.buttonView)
        // Null or empty text hides the view entirely rather than leaving a blank line.
        if (title.isNullOrEmpty()) {
            titleTextView.visibility = View.GONE
        } else {
            titleTextView.text = title
            titleTextView.visibility = View.VISIBLE
        }
        if (description.isNullOrEmpty()) {
            descTextView.visibility = View.GONE
        } else {
            descTextView.visibility = View.VISIBLE
            descTextView.text = description
        }
        // The cast requires the description view's parent in the inflated layout to be a
        // LinearLayout; any other parent type throws ClassCastException here.
        val params = descTextView.layoutParams as LinearLayout.LayoutParams
        // 0: left, 1: center
        when(layoutGravity) {
            0 -> params.gravity = Gravity.LEFT
            1 -> params.gravity = Gravity.CENTER
        }
        when(textGravity) {
            0 -> descTextView.gravity = Gravity.LEFT
            1 -> descTextView.gravity = Gravity.CENTER
        }
        // With no buttonText set, the app's sure string is used; the click only dismisses the
        // dialog and notifies no one.
        buttonView.text = buttonText ?: ResourceUtils.getText(AppResources.string.sure)
        buttonView.setOnClickListener {
            this.dismiss()
        }
    }

    interface ConfirmListener
}
