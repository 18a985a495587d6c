/*
 * Connects a ViewPagerEx to AtlasImagePagerCVM in both directions: selecting a page writes
 * currentIndex, and changes to currentIndex move the pager. Scroll-state changes are posted on
 * RxEventBus as a ScrollStateEvent that carries the listener's isDragging() result. scrollEnabled
 * switches whether the pager can be swiped. The injected pager is returned as the root view, and
 * each page is an AtlasImageViewHolder.
 */
package com.velbeno.ringtone.slideFeeds.atlas

import android.arch.lifecycle.Observer
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import com.kwai.app.controlviews.viewpager.AbstractPagerControlView
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.widget.common.ViewPagerEx
import com.velbeno.ringtone.entity.AtlasStoreItem
import com.velbeno.ringtone.slideFeeds.ScrollStateEvent
import com.velbeno.ringtone.widget.SwipePageChangeListener

class AtlasImagePagerControlView(private val viewPager: ViewPagerEx) :
    AbstractPagerControlView<AtlasStoreItem, AtlasImageItemCVM, AtlasImageViewHolder, AtlasImagePagerCVM>() {

    override fun createChildView(vg: ViewGroup): AtlasImageViewHolder {
        return AtlasImageViewHolder(vg)
    }

    override fun onBindViewModel(vm: AtlasImagePagerCVM) {
        super.onBindViewModel(vm)
        viewPager.addOnPageChangeListener(object : SwipePageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                vm.currentIndex.value = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                RxEventBus.post(ScrollStateEvent(isDragging()))
            }
        })

        // Moves the pager to the index the view model already holds before the observer is
        // attached; the !! throws if currentIndex holds null.
        viewPager.currentItem = vm.currentIndex.value!!

        vm.currentIndex.observe(this, object : Observer<Int> {
            override fun onChanged(index: Int?) {
                // The pager follows index changes made in code as well as swipes; a null index
                // posted here throws.
                viewPager.currentItem = index!!
            }

        })

        vm.scrollEnabled.observe(this, object : Observer<Boolean> {
            override fun onChanged(enable: Boolean?) {
                // A null posted to scrollEnabled throws here rather than leaving the pager's
                // scroll state unchanged.
                viewPager.setCanScroll(enable!!)
            }

        })
    }

    override fun createRootView(): ViewPager {
        return viewPager
    }

}
