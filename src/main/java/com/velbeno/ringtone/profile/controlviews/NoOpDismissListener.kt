/*
 * A shared dismiss listener that does nothing, for dialogs that need a listener but have no
 * dismiss work.
 */
package com.velbeno.ringtone.profile.controlviews

import com.lsjwzh.app.fragment.FrameFragment

object NoOpDismissListener : FrameFragment.OnDismissListener {
    override fun onDismiss(fragment: FrameFragment?) {}
}
