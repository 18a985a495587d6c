/*
 * Binds one music sheet list item to a row inflated from list_item_music_sheet. onModelBound fills
 * cover, title, author and play count from the sheet. It then observes the title, cover and
 * play-count stores so later changes repaint the row, and makes a tap open the sheet detail and
 * log the click. The item equal to CreatedMusicSheetListViewModel.allMusicSheet is drawn instead
 * as a create panel whose tap opens the picker dialog and logs the click. MusicSheetResultHandler
 * turns an OK dialog result into an AddMusicSheetEvent.
 */
package com.velbeno.ringtone.musicsheet

import com.velbeno.gifshow.rxbus.event.AddMusicSheetEvent
import com.velbeno.ringtone.musicsheet.MusicSheetCoverCache as MusicSheetCoverStore
import android.app.Activity
import android.arch.lifecycle.Observer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.common.utils.EventBus
import com.kwai.kt.extensions.args
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.bizlog.BizLog
import com.kwai.widget.common.BoldTextView
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.dialog.OverlayFragment
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.detail.MusicSheetDetailFragment
import com.velbeno.ringtone.musicsheet.dialog.CreateMusicSheetDialogFragment as MusicSheetPickerDialog
import com.velbeno.ringtone.profile.controlviews.CreatedMusicSheetListViewModel
import com.velbeno.ringtone.util.findViewById
import com.velbeno.utility.CountFormatUtil
import com.velbeno.utility.ViewUtils

open class MusicSheetItemPresenter(var parentView: ViewGroup) : ViewPresenter<ListItemViewModel<MusicSheet>, View>() {

    private val createMusicSheetPanel: View by findViewById(R.id.createMusicSheetPanel)

    val listenCountView: IconTextButton = findView(R.id.listenCountView)

    private val musicSheetView: View = findView(R.id.musicSheetView)

    private val sheetCoverView: KwaiImageView = findView(R.id.sheetCoverView)
    private val sheetTitleView: BoldTextView = findView(R.id.sheetTitleView)
    private val authorNameView: TextView = findView(R.id.authorNameView)
    val musicSheetTipView: TextView = findView(R.id.musicSheetTipView)

    override fun createView(): View {
        return ViewUtils.inflate(parentView, R.layout.list_item_music_sheet)
    }

    override fun onModelBound(vm: ListItemViewModel<MusicSheet>) {
        super.onModelBound(vm)

        // Throws if the model holds no item; the play count is formatted by CountFormatUtil and
        // followed by a fixed suffix.
        val musicSheet = vm.item.value!!
        listenCountView.setText("${CountFormatUtil.format(musicSheet.counts.playCount)} 人听过")

        sheetCoverView.setUriSized(Uri.parse(musicSheet.coverUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
        sheetTitleView.setText(musicSheet.title)
        authorNameView.setText(musicSheet.userInfo.safeNickName())

        // Each store's LiveData is tied to lifecycleOwner, so later title, cover and count
        // changes reach this row only while its owner is active.
        MusicSheetTitleStore.observeTitle(musicSheet, lifecycleOwner, Observer { sheetTitleView.setText(it) })
        // The emitted value is ignored: the placeholder is reset and the cover reloaded from
        // musicSheet.coverUrl().
        MusicSheetCoverStore.observeCoverUrls(musicSheet, lifecycleOwner, Observer {
            sheetCoverView.setPlaceHolderImage(R.drawable.image_placeholder_avatar_square)
            sheetCoverView.setUriSized(Uri.parse(musicSheet.coverUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
        })
        MusicSheetPlayCountStore.observePlayCount(musicSheet, lifecycleOwner, Observer {
            // Null counts leave the previous text in place.
            it?.let {
                listenCountView.setText("${CountFormatUtil.format(it)} 人听过")
            }
        })

        // Does nothing while activity2 is null; for the allMusicSheet item this listener is
        // replaced below.
        musicSheetView.setOnClickListener {
            activity2?.let {
                MusicSheetDetailFragment().putSerializableArg("music_sheet", musicSheet).show(it)
                onMusicSheetClick(musicSheet)
            }
        }

        // Compared with ==, that is equals, against the sentinel item.
        if (vm.item.value == CreatedMusicSheetListViewModel.allMusicSheet) {
            createMusicSheetPanel.visibility = View.VISIBLE

            // INVISIBLE keeps the hidden views' layout space, unlike the GONE used for the panel
            // in the other branch.
            listenCountView.visibility = View.INVISIBLE
            sheetCoverView.visibility = View.INVISIBLE
            sheetTitleView.visibility = View.INVISIBLE
            authorNameView.visibility = View.INVISIBLE
            musicSheetView.setOnClickListener {
                activity2?.let {
                    MusicSheetPickerDialog().apply {
                        addDismissListener(CreateMusicSheetResultCallback)
                        show(it)
                    }

                    // Logged with the current account's user id, after the dialog has been shown.
                    BizLog.logEventWithParams("CLICK_CREATE_MS", Bundle().apply {
                        putString("click_user_id", AccountManager.current().userId)
                    })
                }
            }
        } else {
            // Both branches set every visibility, so rebinding from the sentinel to a normal sheet
            // restores the row.
            createMusicSheetPanel.visibility = View.GONE

            listenCountView.visibility = View.VISIBLE
            sheetCoverView.visibility = View.VISIBLE
            sheetTitleView.visibility = View.VISIBLE
            authorNameView.visibility = View.VISIBLE
        }
    }

    /**
     * Posts only when the dialog finished with RESULT_OK and its result data is a MusicSheet; any
     * other dismissal is ignored.
     */
    private object MusicSheetResultHandler : OverlayFragment.OnDismissListener {
        override fun onDismissed(fragment: OverlayFragment) {
            if (fragment.args().resultCode == Activity.RESULT_OK && fragment.args().resultData is MusicSheet) {
                EventBus.post(AddMusicSheetEvent(fragment.args().resultData as MusicSheet))
            }
        }
    }

    /**
     * Open so subclasses can change click handling; called only after the detail fragment has been
     * shown. Logs MS_ITEM_CLICK with the bundle from MusicSheetStatistics.fillBundle, then reports
     * a play.
     */
    open fun onMusicSheetClick(musicSheet: MusicSheet) {
        BizLog.logEventWithParams(
                "MS_ITEM_CLICK", MusicSheetStatistics.fillBundle(musicSheet, Bundle()))
        MusicSheetStatistics.reportPlay(musicSheet)
    }
}
