/*
 * Supplies the content of a dialog fragment: createContentView inflates tip_new_my_fav without
 * attaching it to the container, and the DialogFrameFragment base receives the returned view.
 */
package com.velbeno.ringtone.home.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.velbeno.ringtone.R

class NewMyFavTipDialogFragment : DialogFrameFragment() {
    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.tip_new_my_fav, container, false)
    }
}
