/*
 * Single-field editing screen: the title, hint and initial text come from the "title", "hint_text"
 * and "content" arguments, and the title bar's subtitle shows the completion label. Filling and
 * focusing the field is posted to the EditText, and SubmitClickListener reads it back through the
 * companion accessor.
 */
package com.velbeno.ringtone.profile

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import com.kwai.app.common.SwipeDismissFragment
import com.kwai.app.ringtone.controlviews.common.SimpleTitleBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.TitleBarControlView
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.fragmentArguments
import com.solmetix.android.ringtone.R
import com.velbeno.utility.ResourceUtils

class EditContentFragment : SwipeDismissFragment() {

	private val titleBarViewModel = SimpleTitleBarControlViewModel()
	private lateinit var contentView: EditText


	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.frag_edit_content, container, false)
		val submitView = view.findViewById<View>(R.id.rightTextView)
		contentView = view.findViewById(R.id.contentView)
		titleBarViewModel.title.value = fragmentArguments().getArgument("title", "")
		titleBarViewModel.subtitle.value = ResourceUtils.getString(R.string.complete)
		controlViewProvider().bind(TitleBarControlView(view.findViewById(R.id.titleBarView)), titleBarViewModel)
		titleBarViewModel.attachToFragment(this)
		contentView.hint = fragmentArguments().getArgument("hint_text", "")
		// Posting runs the fill-and-focus step on the view's queue, after this method has returned
		// the inflated layout.
		contentView.post(FocusContentRunnable(this, fragmentArguments().getArgument("content", "")))
		// The right text view acts as submit; the soft input mode shows the keyboard on entry and
		// stops the window from resizing or panning.
		submitView.setOnClickListener(SubmitClickListener(this))
		(context as FragmentActivity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
		return view
	}


	companion object {
		internal fun getContentView(c: EditContentFragment) = c.contentView
	}
}
