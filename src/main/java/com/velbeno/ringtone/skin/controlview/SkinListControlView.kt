/*
 * Hosts the skin cards in a horizontal RecyclerView and fills it from the view model's loadSkins
 * stream. Binding subscribes to that stream, and each emitted response replaces the view model's
 * dataSource list. Item views come from an open factory that subclasses can swap.
 */
package com.velbeno.ringtone.skin.controlview

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.ListControlView
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.entity.SkinInfoModel
import com.velbeno.ringtone.response.SkinListResponse
import com.velbeno.ringtone.skin.SkinSpacingDecoration
import com.velbeno.utility.ViewUtils
import io.reactivex.functions.Consumer

open class SkinListControlView(override val recyclerView: RecyclerView) :
    ListControlView<SkinInfoModel, SimpleItemViewModel<SkinInfoModel>, BaseControlView<SimpleItemViewModel<SkinInfoModel>, View>, SkinListControlViewModel>() {

    init {
        // Leaves 12 dp gaps between cards, converted to pixels for the current display.
        recyclerView.addItemDecoration(SkinSpacingDecoration(ViewUtils.dip2px(recyclerView.context, 12f)))
        val horizonLayoutManager = SafeLinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = horizonLayoutManager
    }

    override fun createControlView(parent: ViewGroup, viewType: Int): BaseControlView<SimpleItemViewModel<SkinInfoModel>, View> {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Subclasses override this to return a different holder, such as SkinDescViewHolder.
     */
    open fun createItemViewHolder(vg: ViewGroup, viewType: Int): SkinItemViewHolder {
        return SkinItemViewHolder(vg)
    }

    /**
     * The base binding calls this step once per bind (BaseControlView.onBindViewModel); the skins
     * are requested here.
     */
    override fun bindViewModel(vm: SkinListControlViewModel) {
        subscribeSkins(vm)
    }

    protected open fun subscribeSkins(vm: SkinListControlViewModel) {
        // Only onNext is supplied; the shown view models turn request errors into a response
        // before they reach here. The subscription is handed to addDisposable rather than dropped.
        addDisposable(vm.loadSkins().subscribe(SkinListSubscriber(vm)))
    }

    override fun createRootView(): View {
        return recyclerView
    }

    private class SkinListSubscriber(private val viewModel: SkinListControlViewModel) : Consumer<SkinListResponse> {

        override fun accept(skinListResponse: SkinListResponse) {
            updateSkins(skinListResponse)
        }

        private fun updateSkins(skinListResponse: SkinListResponse) {
            // Replaces the whole list, including the default skin the view model inserted at index
            // 0.
            viewModel.dataSource.value = skinListResponse.skins
        }
    }
}
