/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing the clicked view through.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.view.View

internal class FunctionClickListener(private val clickAction: (v: View) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        clickAction.invoke(v)
    }

}
