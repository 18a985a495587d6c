/*
 * Shows the downloads page: it inflates the layout shared with the likes and posts pages, then in
 * onViewCreated binds a title bar, the list under refreshScrollView and a bottom player bar to
 * their view models through BindingManager. rootView is set in onCreateView and read in
 * onViewCreated, which Android calls afterwards, so the child views are looked up in this
 * fragment's own layout.
 */
package com.velbeno.ringtone.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.SwipeDismissFragment
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.SimpleTitleBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.TitleBarControlView
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.BindingManager
import com.velbeno.ringtone.home.controlviews.HomePlayerBarControlView
import com.velbeno.ringtone.profile.controlviews.DownloadFeedsListControlViewModel
import com.velbeno.ringtone.profile.controlviews.DownloadEventViewModel as PageRootControlView
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ResourceUtils

class DownloadsFragment : SwipeDismissFragment() {
    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.frag_my_posts_list, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleBarControlData = SimpleTitleBarControlViewModel().apply {
            title.setValue(ResourceUtils.getString(R.string.my_download))
        }

        BindingManager.getInstance(this)
                .bind(TitleBarControlView(rootView.findViewById(R.id.titleBarView)), titleBarControlData)
                .bindById(R.id.refreshScrollView, PageRootControlView(rootView.findViewById(R.id.refreshScrollView)), DownloadFeedsListControlViewModel())
                .bind(HomePlayerBarControlView(rootView.findViewById(R.id.playerRootView), DisplayUtils.dipToPx(activity, 50f)), BottomPlayerBarControlViewModel())

        // This runs after the whole binding chain, so the title model is already bound to its view
        // when it is handed the fragment.
        titleBarControlData.attachToFragment(this)
    }

}
