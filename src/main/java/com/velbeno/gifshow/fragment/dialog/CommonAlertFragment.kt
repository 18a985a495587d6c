/*
 * Shows a two-button alert dialog. AlertBuilder collects the title, description, button labels,
 * alignment codes and an AlertListener, and build() copies them into a new CommonAlertFragment.
 * createContentView inflates the layout, and onViewCreated then finds the four text views, hides
 * an empty title or description, applies the 0/1 alignment codes and wires both buttons. Each
 * button notifies the optional listener first and then dismisses the dialog. The settings live
 * only in plain fields that onViewCreated reads, so they must be set through build() before the
 * view is created.
 */
package com.velbeno.gifshow.fragment.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.velbeno.gifshow.fragment.R
import com.velbeno.utility.ResourceUtils

class CommonAlertFragment : DialogFrameFragment() {

    /**
     * Any of these may stay null. A null title or description hides its view, and a null button
     * text falls back to a default string in onViewCreated.
     */
    private var title:CharSequence? = null
    private var desc:CharSequence? = null
    private var leftText:CharSequence? = null
    private var rightText:CharSequence? = null
    private var listener:AlertListener? = null

    // Alignment values: 0 = left, 1 = center
    private var titleAlign:Int = 0
    /**
     * descAlign places the whole description view inside its parent, while descTextAlign aligns
     * the text within that view.
     */
    private var descAlign:Int = 0
    private var descTextAlign:Int = 0

    /**
     * These are bound in onViewCreated; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleTextView:TextView
    private lateinit var descTextView:TextView
    private lateinit var leftBtnView:TextView
    private lateinit var rightBtnView:TextView

    override fun createContentView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?):View {
        return inflater.inflate(R.layout.common_alert_fragment, container, false)
    }

    override fun onViewCreated(view:View, savedInstanceState:Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTextView = view.findViewById(R.id.titleTextView)
        descTextView = view.findViewById(R.id.descTextView)
        leftBtnView = view.findViewById(R.id.leftBtnView)
        rightBtnView = view.findViewById(R.id.rightBtnView)

        // isNullOrEmpty also hides the view for an empty string, not only for null.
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
        // The cast assumes the title's parent in the layout is a LinearLayout, since only then
        // does this gravity position the view. Codes other than 0 or 1 match no branch and leave
        // the gravity from the layout unchanged.
        val titleParams = titleTextView.layoutParams as LinearLayout.LayoutParams
        when (titleAlign) {
            0 -> titleParams.gravity = Gravity.LEFT
            1 -> titleParams.gravity = Gravity.CENTER
        }
        val descParams = descTextView.layoutParams as LinearLayout.LayoutParams
        when (descAlign) {
            0 -> descParams.gravity = Gravity.LEFT
            1 -> descParams.gravity = Gravity.CENTER
        }
        // Unlike descParams above, this sets the gravity of the text inside descTextView.
        when (descTextAlign) {
            0 -> descTextView.gravity = Gravity.LEFT
            1 -> descTextView.gravity = Gravity.CENTER
        }
        // The elvis operator only catches null. For example, an empty leftText gives a blank
        // button, not the cancel string.
        leftBtnView.text = leftText ?: ResourceUtils.getCharSequence(R.string.cancel)
        rightBtnView.text = rightText ?: ResourceUtils.getCharSequence(R.string.sure)

        // The listener is called before dismiss(). With no listener set, a click still dismisses
        // the dialog.
        leftBtnView.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
        rightBtnView.setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
    }

    /**
     * Chained setters each return the same builder. titleAlign starts at 1, so built dialogs
     * center the title unless alignTitleLeft() is called, while a fragment created without the
     * builder keeps the field default of 0.
     */
    class AlertBuilder {
        private var title:CharSequence? = null
        private var desc:CharSequence? = null
        private var leftText:CharSequence? = null
        private var rightText:CharSequence? = null
        private var listener:AlertListener? = null

        private var titleAlign:Int = 1
        private var descAlign:Int = 0
        private var descTextAlign:Int = 0

        fun setTitle(title:CharSequence?):AlertBuilder {
            this.title = title
            return this
        }

        /**
         * Which overload runs depends on the argument type. A resource id is resolved through
         * ResourceUtils as soon as the setter is called, not when the dialog shows.
         */
        fun setTitle(resId:Int):AlertBuilder {
            this.title = ResourceUtils.getText(resId)
            return this
        }

        fun alignTitleLeft():AlertBuilder {
            titleAlign = 0
            return this
        }

        fun setDesc(desc:CharSequence?):AlertBuilder {
            this.desc = desc
            return this
        }

        fun setDesc(resId:Int):AlertBuilder {
            this.desc = ResourceUtils.getText(resId)
            return this
        }

        /**
         * This sets the default 0 again, so it only matters to undo an earlier alignDescCenter().
         */
        fun alignDescLeft():AlertBuilder {
            descAlign = 0
            return this
        }

        fun alignDescCenter():AlertBuilder {
            descAlign = 1
            return this
        }

        fun descTextLeft():AlertBuilder {
            descTextAlign = 0
            return this
        }

        fun descTextCenter():AlertBuilder {
            descTextAlign = 1
            return this
        }

        fun setLeftText(leftText:CharSequence?):AlertBuilder {
            this.leftText = leftText
            return this
        }

        fun setLeftText(resId:Int):AlertBuilder {
            this.leftText = ResourceUtils.getText(resId)
            return this
        }

        fun setRightText(rightText:CharSequence?):AlertBuilder {
            this.rightText = rightText
            return this
        }

        fun setRightText(resId:Int):AlertBuilder {
            this.rightText = ResourceUtils.getText(resId)
            return this
        }

        fun setListener(listener:AlertListener?):AlertBuilder {
            this.listener = listener
            return this
        }

        /**
         * Each call creates a new fragment and copies the current values into its private fields,
         * so one builder can produce several dialogs with the same settings.
         */
        fun build():CommonAlertFragment {
            val fragment = CommonAlertFragment()
            fragment.title = title
            fragment.desc = desc
            fragment.leftText = leftText
            fragment.rightText = rightText
            fragment.listener = listener

            fragment.titleAlign = titleAlign
            fragment.descAlign = descAlign
            fragment.descTextAlign = descTextAlign
            return fragment
        }
    }

    /**
     * The left button triggers onCancel and the right button triggers onConfirm, each just before
     * the dialog dismisses.
     */
    interface AlertListener {
        fun onCancel()
        fun onConfirm()
    }
}
