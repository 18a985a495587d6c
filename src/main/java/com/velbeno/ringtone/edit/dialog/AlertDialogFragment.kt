/*
 * Shows a dimmed alert dialog with an optional title and description and two buttons, configured
 * only through AlertDialogBuilder. build() copies the builder's fields straight into the new
 * fragment, and onViewCreated later reads them to fill the inflated views, so each value must be
 * set on the builder before build(). A click on either button calls the listener, if any, and then
 * dismisses the dialog.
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
import com.velbeno.ringtone.edit.R
import com.velbeno.utility.ResourceUtils

class AlertDialogFragment : DimmedDialogFragment() {
    private var title: CharSequence? = null
    private var desc: CharSequence? = null
    private var leftText: CharSequence? = null
    private var rightText: CharSequence? = null
    private var listener: AlertListener? = null
    private var descLayoutGravity = 0
    private var descTextGravity = 0

    private lateinit var titleTextView: TextView
    private lateinit var descTextView: TextView
    private lateinit var leftBtnView: TextView
    private lateinit var rightBtnView: TextView

    override fun createContent(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.common_alert_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        descTextView = view.findViewById<TextView>(R.id.descTextView)
        leftBtnView = view.findViewById<TextView>(R.id.leftBtnView)
        rightBtnView = view.findViewById<TextView>(R.id.rightBtnView)

        // A null or empty title or description hides its view instead of leaving blank space.
        if (title.isNullOrEmpty()) {
            titleTextView.visibility = View.GONE
        } else {
            titleTextView.text = title
            titleTextView.visibility = View.VISIBLE
        }
        if (desc.isNullOrEmpty()) {
            descTextView.visibility = View.GONE
        } else {
            descTextView.visibility = View.VISIBLE
            descTextView.text = desc
        }
        // The cast requires the description's parent in the layout to be a LinearLayout; otherwise
        // it throws ClassCastException.
        val params = descTextView.layoutParams as LinearLayout.LayoutParams

        // Gravity codes: 0 means left and 1 means center, and any other value keeps the layout's
        // own gravity. For example, gravity 1 with descGravity 0 centers the description block but
        // keeps its lines left-aligned.
        when {
            descLayoutGravity == 0 -> params.gravity = Gravity.LEFT
            descLayoutGravity == 1 -> params.gravity = Gravity.CENTER
        }

        when {
            descTextGravity == 0 -> descTextView.gravity = Gravity.LEFT
            descTextGravity == 1 -> descTextView.gravity = Gravity.CENTER
        }


        // Only null falls back to the cancel and sure strings; an empty text is kept and gives a
        // blank button.
        leftBtnView.text = leftText ?: ResourceUtils.getText(R.string.cancel)
        rightBtnView.text = rightText ?: ResourceUtils.getText(R.string.sure)
        leftBtnView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onLeftClick()
                dismiss()
            }
        })
        rightBtnView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onRightClick()
                dismiss()
            }
        })

    }

    interface AlertListener {
        fun onLeftClick()
        fun onRightClick()
    }

    class AlertDialogBuilder {
        @JvmField
        var title: CharSequence? = null
        @JvmField
        var desc: CharSequence? = null
        @JvmField
        var leftText: CharSequence? = null
        @JvmField
        var rightText: CharSequence? = null
        @JvmField
        var listener: AlertListener? = null
        /**
         * Copied to descLayoutGravity, which places the description view within its parent.
         */
        @JvmField
        var gravity: Int = 0
        /**
         * Copied to descTextGravity, which aligns the text inside the description view.
         */
        @JvmField
        var descGravity: Int = 0

        /**
         * Resolves the string at once, so the resource is read when the builder is filled, not
         * when the dialog shows.
         */
        fun setTitle(id: Int): AlertDialogBuilder {
            title = ResourceUtils.getString(id)
            return this
        }

        fun setRightText(id: Int): AlertDialogBuilder {
            rightText = ResourceUtils.getString(id)
            return this
        }


        fun build(): AlertDialogFragment {
            val f = AlertDialogFragment()
            f.title = title
            f.desc = desc
            f.leftText = leftText
            f.rightText = rightText
            f.listener = listener
            f.descLayoutGravity = gravity
            f.descTextGravity = descGravity
            return f
        }
    }
}
