/*
 * Skin picker for the publish page, extending SkinListControlView with expiring item holders and
 * its own click handling. When skins load, the list, the tip and the white bar background are
 * shown only if there is more than one skin, and the top view is revealed in either case before
 * the list goes into dataSource. A click selects a skin only if it is owned and is either local or
 * has uses left; otherwise a toast explains why. selectSkin marks the new skin, publishes it
 * through selectedSkinHolder, clears the other skins and reassigns dataSource with the updated
 * list.
 */
package com.velbeno.ringtone.edit.post.controlviews

import android.view.View
import android.view.ViewGroup
import com.kwai.app.toast.ToastHelper
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.entity.SkinInfoModel
import com.velbeno.ringtone.skin.controlview.ExpiringSkinItemViewHolder
import com.velbeno.ringtone.skin.controlview.PublishAudioSkinListControlViewModel
import com.velbeno.ringtone.skin.controlview.SkinItemViewHolder
import com.velbeno.ringtone.skin.controlview.SkinListControlView
import com.velbeno.ringtone.skin.controlview.SkinListControlViewModel
import com.velbeno.utility.ColorUtils
import io.reactivex.functions.Consumer

class PublishSkinListControlView(topView: View) : SkinListControlView(topView.findViewById(R.id.recyclerView)) {
  private val audioPlayBar: View = topView.findViewById(R.id.audioPlayBar)
  private val skinTipView: View = topView.findViewById(R.id.skinTipView)
  private val topView = topView
  override fun createItemControlView(vg: ViewGroup): SkinItemViewHolder {
    return ExpiringSkinItemViewHolder(vg)
  }

  /**
   * Every view type gets the same expiring item holder.
   */
  override fun createChildControlView(parent: ViewGroup, viewType: Int): BaseControlView {
    return createItemControlView(parent)
  }

  override fun onBindChild(itemCV: BaseControlView, itemVM: BaseViewModel, position: Int) {
    val itemViewHolder = itemCV as SkinItemViewHolder
    val itemViewModel = itemVM as SimpleItemViewModel
    // The base binding runs first, so the listener set below replaces any click listener it put on
    // itemLayoutView.
    super.onBindChild(itemViewHolder, itemViewModel, position)
    // For a view model of another type this is null, so clicks still check ownership, but
    // selectSkin then only sets the skin's own flag.
    val skinViewModel = viewModel as? PublishAudioSkinListControlViewModel
    itemViewHolder.itemLayoutView.setOnClickListener(SkinItemClickListener(itemViewModel,skinViewModel))
  }

  override fun subscribeToSkins(vm: SkinListControlViewModel) {
    vm.loadSkins().subscribe(Consumer{
      // With zero or one skin there is nothing to choose, so the list and tip are hidden and the
      // play bar becomes transparent.
      if(it.skins.size <= 1){
        skinTipView.visibility = View.GONE
        recyclerView.visibility = View.GONE
        audioPlayBar.setBackgroundColor(ColorUtils.getColor(R.color.color_transparent))
      }else{
        skinTipView.visibility = View.VISIBLE
        recyclerView.visibility = View.VISIBLE
        audioPlayBar.setBackgroundColor(ColorUtils.getColor(R.color.color_FFFFFF))
      }
      topView.visibility = View.VISIBLE
      vm.dataSource.value = it.skins
    })
  }

  class SkinItemClickListener(
         private val itemViewModel: SimpleItemViewModel,
         private val skinViewModel: PublishAudioSkinListControlViewModel?
      ) : View.OnClickListener {
      override fun onClick(v: View?) {
        val skin = itemViewModel.item!! as SkinInfoModel
        if (skin.getOwned()) {
          if (skin.getLocal() || skin.remainUseCount > 0) {
            selectSkin(skinViewModel, skin)
          } else {
            ToastHelper.showToast(R.string.skin_no_count)
          }
        } else {
          ToastHelper.showToast(R.string.skin_not_owned_toast)
        }
      }
    }

  companion object {
    fun selectSkin(skinViewModel: PublishAudioSkinListControlViewModel?, skin: SkinInfoModel) {
      // Tapping a skin that is already selected does nothing, so no change is marked again.
      if(skin.getSelected()){
        return
      }
      skin.setSelected(true)
      skinViewModel?.markChanged(skin)
      skinViewModel?.selectedSkinHolder?.value = skin
      // Deselect every other skin in the list
      skinViewModel?.dataSource?.let {
        // Skins are compared with !=, so any entry equal to the chosen skin keeps its selection;
        // the copy is assigned back afterwards.
        val skins = ArrayList(it.value)
        for (sk in skins) {
          if (skin != sk) {
            sk.setSelected(false)
            skinViewModel.markChanged(sk)
          }
        }
        it.value = skins
      }
    }
  }
}
