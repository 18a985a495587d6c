/*
 * Dialog that shows check-in content by inflating check_in_dialog_fragment and binding a
 * CheckInViewHolder over it. The holder is bound to a SimpleItemViewModel that wraps the
 * CheckInBean passed in the fragment arguments.
 */
package com.velbeno.ringtone.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.common.rx.utils.view
import com.kwai.kt.extensions.controlViewProvider
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.CheckInBean
import com.velbeno.ringtone.home.controlviews.CheckInViewHolder

class CheckInDialog : DialogFrameFragment() {

    companion object {
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.check_in_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding runs here because the holder needs the inflated view. The CheckInBean must
        // already be stored under "KEY_CHECK_IN_BEAN" in the arguments when the fragment is
        // created.
        controlViewProvider(this)
            .bind(CheckInViewHolder(view.view()),
                SimpleItemViewModel<CheckInBean>(FragmentArgs.from(this).getArgument("KEY_CHECK_IN_BEAN")))
    }
}
