/*
 * Forwards a tap on another view to the holder's avatar view, so both run the avatar's click
 * listener.
 */
package com.velbeno.ringtone.notice.controlviews

import android.view.View

internal class AvatarClickListener(
    private val holder: LikeNotifyViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.avatarView.performClick()
    }
}
