/*
 * Binds a SkinListControlViewModel to a RecyclerView showing skins in a single horizontal row with
 * 12 dp spacing. Binding the model subscribes to its skin list, and each response replaces the
 * model's items wholesale. Rows are created as SkinItemView presenters, whatever the view type.
 */
package com.velbeno.ringtone.skin.controlview

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.common.ListControlView
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.entity.SkinInfoModel
import com.velbeno.ringtone.response.SkinListResponse
import com.velbeno.ringtone.skin.SpaceItemDecoration
import com.velbeno.utility.DisplayUtils
import io.reactivex.functions.Consumer

open class SkinListBinder(recyclerView: RecyclerView): ListControlView<SkinListControlViewModel>(recyclerView) {
    init {
        // The 12 dp gap becomes pixels for the device density, for example 36 px at density 3.
        recyclerView.addItemDecoration(SpaceItemDecoration(DisplayUtils.dp2px(recyclerView.context, 12f)))
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    final override fun onModelBound(vm: SkinListControlViewModel) {
        super.onModelBound(vm)
        // The list is subscribed only after the base class has finished its own binding.
        bindSkinList(vm)
    }

    /**
     * Open so that a subclass can load or transform the list differently.
     */
    open fun bindSkinList(vm: SkinListControlViewModel) {
        vm.getSkinList()
            .subscribe(SkinListUpdater(vm))
    }

    override fun createItemView(vg: ViewGroup, viewType: Int): ViewPresenter<out ListItemViewModel<SkinInfoModel>, out View> {
        // viewType is ignored, so every row uses the base card's description rules.
        return SkinItemView(vg)
    }

    /**
     * Each emitted response overwrites items with its skins list; earlier items are not merged in.
     */
    internal class SkinListUpdater(private val vm: SkinListControlViewModel) : Consumer<SkinListResponse> {
        override fun accept(t: SkinListResponse) {
            vm.items.value = t.skins
        }
    }
}
