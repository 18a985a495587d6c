/*
 * Builds one list row for a music sheet. It inflates the row layout and fills the cover, title,
 * author and listen count from the view model's item. It then subscribes to the shared title,
 * cover and play-count stores, tied to lifecycleOwner, so later changes redraw the row. Tapping
 * the row opens the detail fragment with the sheet as its argument, then calls onItemClicked,
 * which subclasses may override.
 */
package com.velbeno.ringtone.musicsheet

import android.arch.lifecycle.Observer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.BoldTextView
import com.kwai.widget.common.IconTextButton
import com.kwai.kt.extensions.putSerializableArg as putArgument
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.CdnNode
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.log.musicsheet.genLogBaseBundle
import com.velbeno.ringtone.log.musicsheet.logClick
import com.velbeno.ringtone.musicsheet.detail.MusicSheetDetailFragment
import com.velbeno.utility.StringUtils
import com.velbeno.utility.ViewUtils

open class MusicSheetItemViewHolder(private val parentView: ViewGroup) : BaseControlView<MusicSheetItemControlViewModel, View>() {
    /**
     * Protected so that subclasses can restyle or relabel the count.
     */
    protected val listenCountButton: IconTextButton = findView<IconTextButton>(R.id.listenCountView)
    private val tipView: TextView = findView<TextView>(R.id.musicSheetTipView)
    private val sheetView: View = findView<View>(R.id.musicSheetView)
    private val coverView: KwaiImageView = findView<KwaiImageView>(R.id.sheetCoverView)
    private val titleView: BoldTextView = findView<BoldTextView>(R.id.sheetTitleView)
    private val authorNameView: TextView = findView<TextView>(R.id.authorNameView)

    override fun createRootView(): View {
        return ViewUtils.inflate(parentView, R.layout.list_item_music_sheet)
    }

    override fun onBindViewModel(vm: MusicSheetItemControlViewModel) {
        super.onBindViewModel(vm)
        // Binding needs the view model to carry an item; a null item throws here.
        val sheet = vm.item!!

        // A count formatted by StringUtils plus a fixed suffix; the play-count observer below
        // builds the same text, so keep the two matching.
        listenCountButton.text = StringUtils.formatCount(sheet.counts.playCount) + " 人听过"
        coverView.bindUri(Uri.parse(sheet.coverUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
        titleView.setText(sheet.title)
        authorNameView.setText(sheet.userInfo.safeNickName())

        MusicSheetTitleStore.observeTitle(sheet, lifecycleOwner, Observer<String> {
            titleView.setText(it)
        })
        // The emitted node list is ignored and the cover is rebuilt from sheet.coverUrl(), so that
        // method must already return the new URL when this fires; the placeholder is reset first.
        MusicSheetCoverCache.observeCoverUrls(sheet, lifecycleOwner, Observer<List<CdnNode>> {
            coverView.setPlaceHolderImage(R.drawable.image_placeholder_avatar_square)
            coverView.bindUri(Uri.parse(sheet.coverUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
        })
        MusicSheetPlayCountStore.observePlayCount(sheet, lifecycleOwner, Observer<Long> { count ->
            if (count != null) {
                listenCountButton.text = StringUtils.formatCount(count) + " 人听过"
            }
        })

        sheetView.setOnClickListener {
            // With no activity available the tap does nothing at all, not even logging.
            fragmentActivity ?: return@setOnClickListener
            val fragment = MusicSheetDetailFragment().putArgument("music_sheet", sheet)
            fragment.show(fragmentActivity!!)
            // Logging runs only after the detail fragment has been shown.
            onItemClicked(sheet)
        }
    }

    /**
     * The default sends an MS_ITEM_CLICK event with the sheet's base bundle, then the sheet's own
     * click log; overriding replaces both.
     */
    protected open fun onItemClicked(musicSheet: MusicSheet) {
        BizLogProxy.logEventWithParams("MS_ITEM_CLICK", musicSheet.genLogBaseBundle(Bundle()))
        musicSheet.logClick()
    }
}
