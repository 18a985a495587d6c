/*
 * Uses the given container as its root view and chooses which ad source fills it. On bind it takes
 * the first configured source if none is chosen yet. It shows the banner only when that source
 * equals the banner unit id. A load failure moves the choice to the next source, which is used on
 * the next bind. unbind removes the banner.
 */
package com.velbeno.ringtone.ad.banner

import android.view.View
import android.widget.FrameLayout
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.EmptyViewModel
import com.velbeno.ringtone.ad.AdChannelConfig

class BannerAdPresenter(val container: FrameLayout) : BaseControlView<BaseViewModel, View>()
{
    private var adSource: String? = null

    override fun onBindViewModel(model: BaseViewModel)
    {
        // Any model that is not an EmptyViewModel makes this cast throw.
        bindEmptyViewModel(model as EmptyViewModel)
    }

    override fun createRootView(): View = container

    protected fun bindEmptyViewModel(vm: EmptyViewModel)
    {
        super.onBindViewModel(vm)
        if (adSource.isNullOrEmpty())
        {
            // Throws if the configured source list is empty.
            adSource = AdChannelConfig.config.sources()[0]
        }
        if (adSource == AdChannelConfig.config.bannerUnitId())
        {
            // On load failure, move on to the next ad source
            AdMobBannerManager.show(container, fragmentActivity!!) {rotateSource()}
        }
    }

    override fun unbind()
    {
        AdMobBannerManager.hide(container)
        super.unbind()
    }

    // Selects the source after the current one, wrapping around to the first
    private fun rotateSource()
    {
        var index: Int = AdChannelConfig.config.sources().indexOf(adSource)
        // With sources [a, b, c] and c chosen, the index is 2 and (2 + 1) % 3 = 0, giving a. A
        // source not in the list gives index -1, so the result is the first entry.
        adSource = AdChannelConfig.config.sources()[(index + 1) % AdChannelConfig.config.sources().size]
    }

}
