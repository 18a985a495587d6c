/*
 * Shows a swipe-dismissable page with a title bar and a content pager for the user's music sheets.
 * onCreateView inflates the layout into rootView. onViewCreated then binds the title bar and the
 * pager to their models through one manager returned by controlViewProvider.bind. Tracking starts
 * in onViewCreated and stops in onDestroyView.
 */
package com.velbeno.ringtone.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.SwipeDismissFragment
import com.kwai.app.ringtone.controlviews.common.SimpleTitleBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.TitleBarControlView
import com.kwai.log.biz.setPageName
import com.kwai.bizlog.trackFragmentStart
import com.kwai.bizlog.trackFragmentStop
import com.kwai.kt.extensions.controlViewProvider
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.home.controlviews.my.MyMusicSheetContentPagerControlView
import com.velbeno.ringtone.home.controlviews.my.MyMusicSheetContentPagerControlViewModel
import com.velbeno.utility.ResourceUtils

class MyMusicSheetFragment : SwipeDismissFragment() {

    /**
     * Set only in onCreateView, so reading it earlier throws.
     */
    private lateinit var rootView: View

    init {
        setPageName("MY_MUSIC_SHEET")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.act_music_sheet_tab_list, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trackFragmentStart()

        val titleBarModel = SimpleTitleBarControlViewModel()
        titleBarModel.title.value = ResourceUtils.getString(R.string.my_music_sheet)

        val titleBarView = rootView.findViewById<View>(R.id.titleBarView)

        // The manager returned here is reused below to bind the pager, so both control views share
        // it.
        val manager = controlViewProvider.bind(TitleBarControlView(titleBarView), titleBarModel)

        val contentControlView = MyMusicSheetContentPagerControlView(rootView as ViewGroup)

        // When a key is missing, the counts default to 0 and the tab defaults to "MY_MS". With no
        // arguments at all, every value passed is null.
        val fromBundle = arguments
        val model = MyMusicSheetContentPagerControlViewModel(
                fromBundle?.getLong("MY_CREATE_MUSIC_SHEET_COUNT", 0),
                fromBundle?.getLong("MY_FAVORITE_MUSIC_SHEET_COUNT", 0),
                fromBundle?.getString("tab", "MY_MS")
        )

        manager.bind(contentControlView, model)

        // Attaches the title model only after both views are bound.
        titleBarModel.attachToFragment(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        trackFragmentStop()
    }


    companion object {

    }
}
