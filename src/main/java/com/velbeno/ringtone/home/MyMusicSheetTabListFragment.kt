/*
 * Shows the user's own music sheets on a page that enters from the right. It inflates a layout,
 * binds a title bar presenter to a title bar model, and binds a music sheet pager as a child of
 * that title bar control view. The title is set on the model before binding. The model is attached
 * to the fragment only after both views are bound.
 */
package com.velbeno.ringtone.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.log.biz.setPageName
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.home.controlviews.my.MyMusicSheetContentPagerControlViewModel
import com.velbeno.ringtone.home.controlviews.my.MyMusicSheetPagerControlView
import com.velbeno.utility.ColorUtils

/**
 * 我的歌单
 */
class MyMusicSheetTabListFragment : RightInFrameFragment() {

    private lateinit var rootView: View

    init {
        setPageName("MY_MUSIC_SHEET")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept in rootView because onViewCreated looks up the title bar in it and passes the whole
        // layout, cast to ViewGroup, to the pager.
        rootView = inflater.inflate(R.layout.act_music_sheet_tab_list, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleBarViewModel = SimpleTitleBarControlViewModel()
        titleBarViewModel.title.value = ColorUtils.getString(R.string.my_music_sheet)
        val titleBarControlView = controlViewProvider.bindWithModel(TitleBarPresenter(rootView.findViewById(R.id.titleBarView)), titleBarViewModel)
        titleBarControlView.bindWithModel(MyMusicSheetPagerControlView(rootView as ViewGroup), MyMusicSheetContentPagerControlViewModel())

        titleBarViewModel.attachFragment(this)
    }

    companion object
}
