/*
 * Extends the shared skin list control view for the publish page. It attaches the list to the
 * recycler view inside topView, adds a click rule to each item, and shows or hides the list area
 * depending on how many skins load. A click selects an item only if it is owned and is either
 * local or has use count left; otherwise a toast explains why. Selection goes through
 * PublishAudioSkinListControlViewModel, which updates selectedSkin and clears the flag on every
 * other model. With any other view-model type, only the clicked item's flag changes.
 */
package com.velbeno.ringtone.edit.post.controlviews

import android.view.View
import android.view.ViewGroup
import com.kwai.app.toast.ToastUtils
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.entity.SkinInfoModel
import com.velbeno.ringtone.skin.controlview.PublishAudioSkinListControlViewModel
import com.velbeno.ringtone.skin.controlview.SkinDescViewHolder
import com.velbeno.ringtone.skin.controlview.SkinItemViewHolder
import com.velbeno.ringtone.skin.controlview.SkinListControlViewModel
import com.velbeno.utility.ColorUtils

class SkinListControlView(
    val topView: View
) : com.velbeno.ringtone.skin.controlview.SkinListControlView(topView.findViewById(R.id.recyclerView)) {
    private val audioPlayBar: View = topView.findViewById(R.id.audioPlayBar)
    private val skinTipView: View = topView.findViewById(R.id.skinTipView)

    override fun onBindItem(
        itemCV: BaseControlView<SimpleItemViewModel<SkinInfoModel>, View>,
        itemVM: SimpleItemViewModel<SkinInfoModel>,
        position: Int
    ) {
        super.onBindItem(itemCV, itemVM, position)
        // as? yields null when the view model is not the publish variant, and selectSkin then
        // skips its view-model updates.
        val controlViewModel = viewModel as? PublishAudioSkinListControlViewModel
        (itemCV as SkinItemViewHolder).itemLayout.setOnClickListener {
            val item = itemVM.item!!
            if (item.owned) {
                if (item.local) {
                    selectSkin(controlViewModel, item)
                } else {
                    // A non-local owned skin needs a remaining use count of at least 1; at 0 it
                    // shows a toast instead.
                    if (item.remainUseCount > 0) {
                        selectSkin(controlViewModel, item)
                    } else {
                        ToastUtils.showToast(R.string.skin_no_count)
                    }
                }
            } else {
                ToastUtils.showToast(R.string.skin_not_owned_toast)
            }

        }
    }

    private fun selectSkin(
        controlViewModel: PublishAudioSkinListControlViewModel?,
        item: SkinInfoModel
    ) {
        // Clicking a skin that is already selected does nothing.
        if (!item.selected) {
            item.selected = true
            controlViewModel?.apply {
                markChanged(item)
                selectedSkin?.value = item
                dataSource.let { liveSkins ->
                    // Deselect every other skin so only one stays selected
                    val models = ArrayList(liveSkins.value)
                    // Each model that gets its flag cleared is passed to markChanged. The copied
                    // list is then assigned back as a new value.
                    for (model in models) {
                        if (item != model) {
                            model.selected = false
                            markChanged(model)
                        }
                    }
                    liveSkins.value = models
                }
            }
        }
    }

    override fun createItemViewHolder(vg: ViewGroup, viewType: Int): SkinDescViewHolder {
        return SkinDescViewHolder(vg)
    }

    override fun subscribeSkins(vm: SkinListControlViewModel) {
        vm.loadSkins()
            .subscribe {
                // With zero or one skin, the tip and the list are hidden and the play bar is
                // transparent; with two or more, both are shown and the bar is white. For example,
                // 1 skin hides them and 2 skins show them. topView becomes visible in both cases,
                // and the skins are stored in dataSource afterwards.
                if (it.skins.size <= 1) {
                    skinTipView.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                    audioPlayBar.setBackgroundColor(ColorUtils.getColor(R.color.color_transparent))
                } else {
                    skinTipView.visibility = View.VISIBLE
                    recyclerView.visibility = View.VISIBLE
                    audioPlayBar.setBackgroundColor(ColorUtils.getColor(R.color.color_FFFFFF))
                }
                topView.visibility = View.VISIBLE
                vm.dataSource.value = it.skins
            }
    }
}
