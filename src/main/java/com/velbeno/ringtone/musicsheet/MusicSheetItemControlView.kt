/*
 * Renders one grid cell for a music sheet. onBindViewModel fills in the cover, title, author and
 * listen count. It then subscribes to the title, cover and play-count stores through
 * lifecycleOwner, so later updates redraw the cell. A click opens the detail fragment with the
 * sheet as "music_sheet" and then calls the overridable onItemClicked. The sentinel
 * createMusicSheetEntry is drawn as a create panel, and its click opens the create dialog instead.
 */
package com.velbeno.ringtone.musicsheet

import android.app.Activity
import android.arch.lifecycle.Observer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.cast
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.BoldTextView
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.gifshow.rxbus.event.AddMusicSheetEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.CdnNode
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.log.musicsheet.genLogBaseBundle
import com.velbeno.ringtone.log.musicsheet.logClick
import com.velbeno.ringtone.musicsheet.detail.MusicSheetDetailFragment
import com.velbeno.ringtone.musicsheet.dialog.CreateMusicSheetDialogFragment
import com.velbeno.ringtone.profile.controlviews.CreatedMusicSheetListViewModel
import com.kwai.kt.extensions.bindView
import com.velbeno.utility.StringUtils
import com.velbeno.utility.ViewUtils

open class MusicSheetItemControlView(var parent: ViewGroup) : BaseControlView<MusicSheetItemControlViewModel, View>() {
    protected val listenCountView: IconTextButton = findView(R.id.listenCountView)
    val tipView: TextView = findView(R.id.musicSheetTipView)
    protected val createMusicSheetPanel: View by bindView(R.id.createMusicSheetPanel)
    private val musicSheetView: View = findView(R.id.musicSheetView)
    private val coverView: KwaiImageView = findView(R.id.sheetCoverView)
    private val titleView: BoldTextView = findView(R.id.sheetTitleView)
    private val authorNameView: TextView = findView(R.id.authorNameView)

    override fun createRootView(): View {
        return ViewUtils.inflate(parent, R.layout.grid_item_music_sheet)
    }

    override fun onBindViewModel(itemVM: MusicSheetItemControlViewModel) {
        super.onBindViewModel(itemVM)
        val musicSheet = itemVM.item!!

        // The text is the formatted play count plus the " 人听过" suffix. The play-count observer
        // below writes the same format.
        listenCountView.setText(StringUtils.formatCount(musicSheet.counts.playCount) + " 人听过")
        coverView.bindUri(Uri.parse(musicSheet.coverUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
        titleView.text = musicSheet.title
        authorNameView.text = musicSheet.userInfo.safeNickName()

        MusicSheetTitleStore.observeTitle(musicSheet, lifecycleOwner, Observer<String> {
            titleView.setText(it)
        })
        // The emitted list is ignored and musicSheet.coverUrl() is read again. This works because
        // MusicSheetCoverCache updates the sheet before posting. The placeholder is reset before
        // each rebind.
        MusicSheetCoverCache.observeCoverUrls(musicSheet, lifecycleOwner, Observer<List<CdnNode>> {
            coverView.setPlaceHolderImage(R.drawable.image_placeholder_avatar_square)
            coverView.bindUri(Uri.parse(musicSheet.coverUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
        })
        // Null emissions are skipped, so the last shown count stays.
        MusicSheetPlayCountStore.observePlayCount(musicSheet, lifecycleOwner, Observer<Long> {
            it?.let {
                listenCountView.setText(StringUtils.formatCount(it) + " 人听过")
            }
        })

        musicSheetView.setOnClickListener(View.OnClickListener {
            // Nothing happens while no activity is attached, and the click log runs only after the
            // detail page is shown.
            fragmentActivity?.let {
                FragmentArgs.putArgument(MusicSheetDetailFragment(), "music_sheet", musicSheet).show(fragmentActivity!!)
                onItemClicked(musicSheet)
            }
        })

        // Sentinel match uses ==, which is equals in Kotlin.
        if (itemVM.item == CreatedMusicSheetListViewModel.createMusicSheetEntry) {
            createMusicSheetPanel.visibility = View.VISIBLE
            listenCountView.visibility = View.INVISIBLE
            coverView.visibility = View.INVISIBLE
            titleView.visibility = View.INVISIBLE
            authorNameView.visibility = View.INVISIBLE

            // This replaces the detail-page listener set above, so it must stay after that call.
            musicSheetView.setOnClickListener {
                fragmentActivity?.let {
                    CreateMusicSheetDialogFragment().apply {
                        // Publish the newly created sheet once the dialog closes with a result
                        this.setOnDismissListener(FrameFragment.OnDismissListener {
                            // An AddMusicSheetEvent is posted only for RESULT_OK with a MusicSheet
                            // as data; a cancel or any other data posts nothing.
                            if (FragmentArgs.getResult(it).resultCode == Activity.RESULT_OK && FragmentArgs.getResult(it).resultData is MusicSheet) {
                                RxEventBus.post(AddMusicSheetEvent(FragmentArgs.getResult(it).resultData!!.cast<MusicSheet>()))
                            }
                        })
                    }.show(fragmentActivity!!)
                    // The click is logged with the current user id right after show, whether or
                    // not a sheet is created later.
                    BizLogProxy.logEventWithParams("CLICK_CREATE_MS", Bundle().apply {
                        putString("click_user_id", AccountManager.instance.userId)
                    })
                }
            }
        } else {
            // Both branches set every visibility explicitly, so the cell never keeps state from an
            // earlier bind.
            createMusicSheetPanel.visibility = View.GONE
            listenCountView.visibility = View.VISIBLE
            coverView.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE
            authorNameView.visibility = View.VISIBLE
        }
    }

    /**
     * Logs MS_ITEM_CLICK with the sheet's base bundle, then the sheet's own click log. Subclasses
     * overriding this replace both logs.
     */
    protected open fun onItemClicked(musicSheet: MusicSheet) {
        // 日志开始
        BizLogProxy.logEventWithParams(
                "MS_ITEM_CLICK",
                musicSheet.genLogBaseBundle(Bundle())
        )
        musicSheet.logClick()
    }

}
