/*
 * Shows a single-button tip dialog. TipBuilder collects the title, description, button label,
 * description alignment and a TipListener, and build() copies them into a new CommonTipFragment.
 * onViewCreated binds the three text views, hides an empty title or description, applies the
 * alignment codes and labels the button, falling back to the sure string. Tapping the button calls
 * onConfirm on the listener, if one is set, and then dismisses the dialog.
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
import com.velbeno.utility.GlobalConfig

class CommonTipFragment : DialogFrameFragment() {

    private var title:CharSequence? = null
    private var desc:CharSequence? = null
    private var buttonText:CharSequence? = null

    private var listener:TipListener? = null

    // Alignment values: 0 = left, 1 = center
    private var descAlign:Int = 0
    /**
     * TipBuilder never sets this, so built dialogs keep 0 and left-align the description text.
     */
    private var descTextAlign:Int = 0

    private lateinit var titleTextView:TextView
    private lateinit var descTextView:TextView
    private lateinit var buttonView:TextView

    override fun createContentView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?):View {
        return inflater.inflate(R.layout.common_tip_fragment, container, false)
    }

    override fun onViewCreated(view:View, savedInstanceState:Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTextView = view.findViewById(R.id.titleTextView)
        descTextView = view.findViewById(R.id.descTextView)
        buttonView = view.findViewById(R.id.buttonView)

        // The title has no alignment option here, so its placement comes from the layout alone.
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
        // The cast requires the description's parent to be a LinearLayout. Codes other than 0 or 1
        // leave the gravity from the layout unchanged.
        val descParams = descTextView.layoutParams as LinearLayout.LayoutParams
        when (descAlign) {
            0 -> descParams.gravity = Gravity.LEFT
            1 -> descParams.gravity = Gravity.CENTER
        }
        when (descTextAlign) {
            0 -> descTextView.gravity = Gravity.LEFT
            1 -> descTextView.gravity = Gravity.CENTER
        }
        // Only a null buttonText falls back to the sure string, which is read from
        // GlobalConfig.CONTEXT's resources.
        buttonView.text = buttonText ?: GlobalConfig.CONTEXT.resources.getText(R.string.sure)

        buttonView.setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
    }

    /**
     * This builder has no setters for description text alignment or for a CharSequence button
     * label, so those always keep the fragment defaults.
     */
    class TipBuilder {
        private var title:CharSequence? = null
        private var desc:CharSequence? = null
        private var buttonText:CharSequence? = null

        private var listener:TipListener? = null

        private var descAlign:Int = 0

        fun setTitle(title:CharSequence?):TipBuilder {
            this.title = title
            return this
        }

        fun setDesc(desc:CharSequence?):TipBuilder {
            this.desc = desc
            return this
        }

        fun alignDescCenter():TipBuilder {
            descAlign = 1
            return this
        }

        fun setListener(listener:TipListener?):TipBuilder {
            this.listener = listener
            return this
        }

        /**
         * getString returns a plain String, so any styling spans in the resource are dropped,
         * unlike the default label, which uses getText.
         */
        fun setButtonText(resId:Int):TipBuilder {
            this.buttonText = GlobalConfig.CONTEXT.resources.getString(resId)
            return this
        }

        /**
         * Only the fields set here reach the fragment. descTextAlign stays at its default of 0.
         */
        fun build():CommonTipFragment {
            val fragment = CommonTipFragment()
            fragment.title = title
            fragment.desc = desc
            fragment.buttonText = buttonText
            fragment.listener = listener

            fragment.descAlign = descAlign
            return fragment
        }
    }

    /**
     * There is only a confirm callback because the dialog has a single button.
     */
    interface TipListener {
        fun onConfirm()
    }
}
