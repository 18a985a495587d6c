/*
 * Dialog fragment that binds a ChestRewardView over its inflated chest_dialog_fragment content to
 * a SimpleItemViewModel holding the string stored under KEY_CHEST_ID in its arguments.
 */
package com.velbeno.ringtone.home.worker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.common.rx.utils.convert
import com.kwai.kt.extensions.controlViewProvider
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.home.controlviews.ChestRewardView

class ChestDialog : DialogFrameFragment() {

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.chest_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding waits until the view exists so ChestRewardView can wrap the inflated layout;
        // whoever creates this fragment must put the id under KEY_CHEST_ID.
        controlViewProvider(this)
            .bind(ChestRewardView(view.convert()),
                SimpleItemViewModel<String>(FragmentArgs.of(this).getArgument(KEY_CHEST_ID))
            )
    }

    companion object {
        /**
         * Argument key read in onViewCreated for the value handed to the view model.
         */
        const val KEY_CHEST_ID = "KEY_CHEST_ID"
    }
}
