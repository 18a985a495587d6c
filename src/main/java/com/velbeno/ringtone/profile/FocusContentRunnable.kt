/*
 * Runs once posted to set the editor's initial text, place the cursor at its end, focus the field
 * and show the soft keyboard.
 */
package com.velbeno.ringtone.profile

import com.kwai.app.common.utils.showSoftInput2

class FocusContentRunnable(private val fragment: EditContentFragment, private val content: String) : Runnable {
	override fun run() {
		EditContentFragment.getContentView(fragment).setText(content)
		EditContentFragment.getContentView(fragment).setSelection(content.length)
		EditContentFragment.getContentView(fragment).requestFocus()
		EditContentFragment.getContentView(fragment).showSoftInput2()
	}
}
