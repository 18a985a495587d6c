/*
 * Bottom-sheet dialog showing the player's queue: it inflates the list layout, binds a play-mode
 * row and the list controller through one shared control-view provider, and closes on the close
 * action.
 */
package com.velbeno.ringtone.home.playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.log.biz.setPageName
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.gifshow.fragment.dialog.BottomSheetDialogFrameFragment
import com.velbeno.mvvm.EmptyViewModel
import com.velbeno.ringtone.R

class PlayListDialogFragment : BottomSheetDialogFrameFragment() {
    init {
        setPageName("PLAY_LIST_DIALOG")
    }

    override fun createContentView2(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_playable_list, container, false)
        val playModeVh = PlayModeViewHolder(view)
        // The provider returned here is reused below, so the play-mode row and the list are both
        // bound through the same provider.
        val provider = controlViewProvider().bindWithModel(playModeVh, EmptyViewModel())
        val container: AppTipsRecyclerViewContainer = view.findViewById(R.id.playListView)
        provider.bindWithModel(PlayListViewController(container), PlayListControlViewModel())
        view.findViewById<View>(R.id.closeActionView).setOnClickListener { closeDialog() }
        return view
    }
}
