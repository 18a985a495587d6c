/*
 * On submit, posts a HomeItem with the "request_code" argument and the current text to the event
 * bus, then dismisses the editing fragment.
 */
package com.velbeno.ringtone.profile

import android.view.View
import com.kwai.kt.extensions.fragmentArguments
import com.velbeno.ringtone.home.model.HomeItem
import com.kwai.common.rx.utils.EventBus

class SubmitClickListener(private val fragment: EditContentFragment) : View.OnClickListener {

	override fun onClick(view: View) {
		EventBus.post(HomeItem(fragment.fragmentArguments().getIntArgument("request_code"),
				EditContentFragment.getContentView(fragment).text.toString()))
		fragment.dismiss()
	}
}
