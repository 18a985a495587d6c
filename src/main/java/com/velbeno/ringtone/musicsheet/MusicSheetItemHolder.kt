/*
 * Presents one music sheet as a list row. onBind fills the cover, title, author and play count
 * from the bound view model. It then keeps them current by observing the title cache, cover cache
 * and play-count store for the presenter's lifecycle. Clicking a normal row opens the detail
 * fragment and calls onItemClick. When the item equals the shared createMusicSheetItem, the row
 * becomes the create entry instead: the sheet views are hidden, and a click opens the create
 * dialog with CreateMusicSheetResultCallback attached.
 */
package com.velbeno.ringtone.musicsheet

import com.velbeno.gifshow.rxbus.event.AddMusicSheetEvent
import android.arch.lifecycle.Observer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.kt.extensions.findView as findView
import com.kwai.kt.extensions.putSerializableArg as putSerializableArgument
import com.kwai.log.biz.bizlog.BizLogDelegate
import com.kwai.widget.common.BoldTextView
import com.kwai.widget.common.IconTextButton
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BasePresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.detail.MusicSheetDetailFragment
import com.velbeno.ringtone.musicsheet.dialog.CreateMusicSheetDialogFragment as CreateMusicSheetDialog
import com.velbeno.ringtone.profile.controlviews.CreatedMusicSheetListViewModel
import com.velbeno.ringtone.util.ViewBindings
import com.velbeno.utility.FormatUtils
import com.velbeno.utility.ViewUtils

open class MusicSheetItemHolder(@JvmField var parent: ViewGroup) : BasePresenter<MusicSheetItemControlViewModel, View>() {

    override fun createView(): View = ViewUtils.inflate(parent, R.layout.list_item_music_sheet)

    @JvmField
    val listenCountView: IconTextButton = findView(R.id.listenCountView) as IconTextButton

    private val musicSheetView: View = findView(R.id.musicSheetView)

    private val sheetCoverView: KwaiImageView = findView(R.id.sheetCoverView) as KwaiImageView

    private val sheetTitleView: BoldTextView = findView(R.id.sheetTitleView) as BoldTextView

    private val authorNameView: TextView = findView(R.id.authorNameView) as TextView

    @JvmField
    val musicSheetTipView: TextView = findView(R.id.musicSheetTipView) as TextView

    private val createMusicSheetPanel: View by ViewBindings.bindView(this, R.id.createMusicSheetPanel)

    override fun onBind(vm: MusicSheetItemControlViewModel) {
        super.onBind(vm)
        // The item must be set before binding; the !! throws if its value is null.
        val musicSheet = vm.item.value!!
        // This is the initial text; the play-count observer below overwrites it whenever the store
        // emits a non-null count.
        listenCountView.text = "${FormatUtils.formatCount(musicSheet.counts.playCount)} 人听过"
        sheetCoverView.bindUri(Uri.parse(musicSheet.coverUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
        sheetTitleView.text = musicSheet.title
        authorNameView.text = musicSheet.userInfo.safeNickName()
        val lifecycleOwner = lifecycleOwner()
        MusicSheetTitleCache.observeTitle(musicSheet, lifecycleOwner, Observer {
            sheetTitleView.text = it
        })
        // The emitted value is not used: the placeholder is reset, and the cover is rebuilt from
        // musicSheet.coverUrl().
        MusicSheetCoverCache.observeCoverUrl(musicSheet, lifecycleOwner, Observer {
            sheetCoverView.setPlaceHolderImage(R.drawable.image_placeholder_avatar_square)
            sheetCoverView.bindUri(Uri.parse(musicSheet.coverUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
        })
        // A null count is skipped and leaves the previous text in place.
        MusicSheetPlayCountStore.observePlayCount(musicSheet, lifecycleOwner, Observer { listenCount ->
            listenCount?.let {
                listenCountView.text = "${FormatUtils.formatCount(it)} 人听过"
            }
        })
        // This listener is set for every item; for the create entry it is replaced further down.
        musicSheetView.setOnClickListener {
            if (activity() != null) {
                MusicSheetDetailFragment().putSerializableArgument("music_sheet", musicSheet).a(activity()!!)
                onItemClick(musicSheet)
            }
        }
        // Kotlin == uses equals, so the create entry is recognised by value against the shared
        // placeholder item.
        if (vm.item.value == CreatedMusicSheetListViewModel.createMusicSheetItem) {
            createMusicSheetPanel.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps these views' space in the layout while the create
            // panel is shown.
            listenCountView.visibility = View.INVISIBLE
            sheetCoverView.visibility = View.INVISIBLE
            sheetTitleView.visibility = View.INVISIBLE
            authorNameView.visibility = View.INVISIBLE
            musicSheetView.setOnClickListener {
                if (activity() != null) {
                    val createDialog = CreateMusicSheetDialog()
                    createDialog.a(CreateMusicSheetResultCallback)
                    createDialog.a(activity()!!)
                    val logBundle = Bundle()
                    logBundle.putString("click_user_id", AccountManager.instance().userId)
                    BizLogDelegate.logEventWithParams("CLICK_CREATE_MS", logBundle)
                }
            }
        } else {
            // Every visibility is set explicitly, so a presenter earlier bound to the create entry
            // shows the sheet views again.
            createMusicSheetPanel.visibility = View.GONE
            listenCountView.visibility = View.VISIBLE
            sheetCoverView.visibility = View.VISIBLE
            sheetTitleView.visibility = View.VISIBLE
            authorNameView.visibility = View.VISIBLE
        }
    }

    /**
     * Runs after the detail fragment has been launched. An override that does not call super drops
     * both the MS_ITEM_CLICK log and MusicSheetStats.reportClick.
     */
    open fun onItemClick(musicSheet: MusicSheet) {
        BizLogDelegate.logEventWithParams("MS_ITEM_CLICK", MusicSheetStats.fillLogBundle(musicSheet, Bundle()))
        MusicSheetStats.reportClick(musicSheet)
    }
}
