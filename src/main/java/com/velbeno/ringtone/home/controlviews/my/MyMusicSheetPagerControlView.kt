/*
 * Drives a tabbed pager of music-sheet lists, with page 0 for sheets the user created and page 1
 * for sheets they collected. Binding a MyMusicSheetContentPagerControlViewModel runs the base
 * bindModel first, then setupViews, then observeEvents, and the last two read fragmentActivity,
 * rootView, viewModel and lifecycleOwner. The view model's createdIdSubject and collectedIdSubject
 * hold the two counts, and their observers rewrite the tab titles. Add, delete, favorite and
 * unfavorite events from RxEventBus shift those counts by one and reload the list on the current
 * page.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.kwai.app.controlviews.viewpager.ViewPagerControlView
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.bind
import com.kwai.log.biz.kanas.BizLogProxy
import com.lsjwzh.widget.powerfulscrollview.PowerfulScrollView
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.rxbus.event.AddFavoriteMusicSheetEvent
import com.velbeno.gifshow.rxbus.event.AddMusicSheetEvent
import com.velbeno.gifshow.rxbus.event.DeleteMusicSheetEvent
import com.velbeno.gifshow.rxbus.event.RemoveFavoriteMusicSheetEvent
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.musicsheet.MusicSheetListView
import com.velbeno.ringtone.musicsheet.dialog.CreateMusicSheetDialogFragment
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ScreenUtils
import com.velbeno.utility.StringUtils

class MyMusicSheetPagerControlView(private val pageRootView: ViewGroup) : ViewPagerControlView() {
    private val tabLayout = pageRootView.findViewById<TabLayout>(R.id.myMusicSheetTabLayout)
    /**
     * Unlike tabLayout, these two views are looked up on first use rather than at construction.
     */
    private val createMusicSheetActionViewLazy = lazy { pageRootView.findViewById<View>(R.id.createMusicSheetActionView) }
    private val powerfulScrollViewLazy = lazy { pageRootView.findViewById<PowerfulScrollView>(R.id.powerfulScrollView) }

    private val createMusicSheetActionView
        get() = createMusicSheetActionViewLazy.value

    private val powerfulScrollView
        get() = powerfulScrollViewLazy.value

    override fun getContentView(): View? {
        return contentPager
    }

    /**
     * Looked up in pageRootView on every access, and getContentView hands it to the base class.
     */
    val contentPager: ViewPager
        get() = pageRootView.findViewById(R.id.contentPager)


    /**
     * Each pager page gets a new MusicSheetListView created inside the given parent.
     */
    override fun createTabListView(parent: ViewGroup, position: Int): MusicSheetListView {
        return MusicSheetListView(parent)
    }

    /**
     * Both bindModel overloads cast to MyMusicSheetContentPagerControlViewModel, so any other view
     * model type throws ClassCastException.
     */
    override fun bindModel(viewModel: BaseViewModel?) {
        bindViewModel(viewModel as MyMusicSheetContentPagerControlViewModel)
    }

    override fun bindModel(viewModel: ListControlViewModel2?) {
        bindViewModel(viewModel as MyMusicSheetContentPagerControlViewModel)
    }

    protected fun bindViewModel(vm: MyMusicSheetContentPagerControlViewModel) {
        super.bindModel(vm)
        setupViews()
        observeEvents()
    }

    private fun setupViews() {
        // The dialog opens only while an activity is attached. On a successful dismiss its
        // listener posts AddMusicSheetEvent, which observeEvents turns into a count bump and a
        // reload. The click is logged with the current user id.
        createMusicSheetActionView.setOnClickListener {
            if (fragmentActivity != null) {
                val dialogFragment = CreateMusicSheetDialogFragment()
                dialogFragment.setOnDismissListener(CreateMusicSheetDismissListener)
                dialogFragment.show(fragmentActivity!!)
                val params = Bundle()
                params.putString("click_user_id", AccountManager.getInstance().userId)
                BizLogProxy.logEventWithParams("CLICK_CREATE_MS", params)
            }
        }

        // Makes the pager's height equal to the screen height.
        rootView.layoutParams.height = ScreenUtils.getScreenHeight(fragmentActivity!!)
        val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
            // Tapping the tab that is already selected reloads that page's list.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                (getControlView(tab!!.position) as MusicSheetListView?)?.viewModel?.reload()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

            }
        }
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)

        val changeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Logs a page view and a tab click only for positions 0 and 1. Then, on any position,
            // it makes the selected list's RecyclerView the current scrollable view of
            // powerfulScrollView.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    val params = Bundle()
                    params.putString("tab", "MY_MS")
                    BizLogProxy.logFragmentPage(lifecycleOwner as Fragment, params)
                    BizLogProxy.logEvent("CLICK_MY_MS_TAB")
                } else if (position == 1) {
                    val params = Bundle()
                    params.putString("tab", "COLLECTED_MS")
                    BizLogProxy.logFragmentPage(lifecycleOwner as Fragment, params)
                    BizLogProxy.logEvent("CLICK_COLLECTED_MS_TAB")
                }

                (getControlView(position) as MusicSheetListView?)?.recyclerView?.let {
                    powerfulScrollView.setCurrentScrollableView(it)
                }
            }
        }

        rootView.addOnPageChangeListener(changeListener)
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        tabLayout.setupWithViewPager(rootView)
        rootView.adapter = getPagerAdapter()
        // The first page gets no selection callback, so it is reported once the pager is laid out
        rootView.postDelayed({
            // This is checked after the 10 ms delay, so a page selected in the meantime is not
            // reported as the first one.
            if (rootView.currentItem == 0) {
                changeListener.onPageSelected(0)
            }
        }, 10)
    }

    private fun observeEvents() {
        // A null count is treated as 0, and the update methods then drop the bracketed number from
        // the title.
        viewModel?.createdIdSubject?.observe(lifecycleOwner, Observer<Long?> { updateMyMusicSheetTabTitle(it ?: 0L) })
        viewModel?.collectedIdSubject?.observe(lifecycleOwner, Observer<Long?> { updateMyFavMusicSheetTabTitle(it ?: 0L) })

        // Each subscription ends with the owner's lifecycle through ownerRxLifecycleProvider, and
        // errors go to ErrorConsumer.
        RxEventBus.toObservable(AddMusicSheetEvent::class.java)
                .compose(ownerRxLifecycleProvider.bindToLifecycle())
                .subscribe({
                    // Example: a created count of 3 becomes 4, so the observer above retitles tab
                    // 0 with （4）. The list on the current page then reloads, whichever tab that
                    // is.
                    viewModel?.createdIdSubject?.let { it.value = it.value!!.plus(1) }
                    (getControlView(rootView.currentItem) as MusicSheetListView?)?.viewModel?.reload()
                }, ErrorConsumer(null))
                .bind()

        RxEventBus.toObservable(DeleteMusicSheetEvent::class.java)
                .compose(ownerRxLifecycleProvider.bindToLifecycle())
                .subscribe({
                    // Example: deleting when the count is 1 gives 0, so tab 0 falls back to its
                    // plain title.
                    viewModel?.createdIdSubject?.let { it.value = it.value!!.minus(1) }
                    (getControlView(rootView.currentItem) as MusicSheetListView?)?.viewModel?.reload()
                }, ErrorConsumer(null))
                .bind()

        RxEventBus.toObservable(AddFavoriteMusicSheetEvent::class.java)
                .compose(ownerRxLifecycleProvider.bindToLifecycle())
                .subscribe({
                    // Same as the add handler, but for the collected count shown on tab 1.
                    viewModel?.collectedIdSubject?.let { it.value = it.value!!.plus(1) }

                    (getControlView(rootView.currentItem) as MusicSheetListView?)?.viewModel?.reload()
                }, ErrorConsumer(null))
                .bind()

        RxEventBus.toObservable(RemoveFavoriteMusicSheetEvent::class.java)
                .compose(ownerRxLifecycleProvider.bindToLifecycle())
                .subscribe({
                    viewModel?.collectedIdSubject?.let { it.value = it.value!!.minus(1) }
                    (getControlView(rootView.currentItem) as MusicSheetListView?)?.viewModel?.reload()
                }, ErrorConsumer(null))
                .bind()
    }

    /**
     * Builds a page's title from the view model's current count, using 0 when it is absent.
     * Position 0 uses the created count and every other position uses the collected count. Here
     * the bracketed number is kept even at zero, so a created count of 0 gives the title followed
     * by （0）.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) {
            ColorUtils.getString(R.string.my_music_sheet) + "（" + StringUtils.formatNumber(viewModel?.createdIdSubject?.value ?: 0L) + "）"
        } else {
            ColorUtils.getString(R.string.my_fav_music_sheet) + "（" + StringUtils.formatNumber(viewModel?.collectedIdSubject?.value ?: 0L) + "）"
        }
    }

    /**
     * A count of zero or below shows only the name. Otherwise the number from
     * StringUtils.formatNumber goes in full-width brackets, so 12 gives the name followed by （12）.
     */
    private fun updateMyMusicSheetTabTitle(createdNum: Long) {
        if (createdNum <= 0) {
            tabLayout?.getTabAt(0)?.text = ColorUtils.getString(R.string.my_music_sheet)
        } else {
            tabLayout?.getTabAt(0)?.text = ColorUtils.getString(R.string.my_music_sheet) + "（" + StringUtils.formatNumber(createdNum) + "）"
        }
    }

    /**
     * Follows the same rule as updateMyMusicSheetTabTitle, applied to tab 1 with the collected
     * count.
     */
    private fun updateMyFavMusicSheetTabTitle(collectedNum: Long) {
        if (collectedNum <= 0) {
            tabLayout?.getTabAt(1)?.text = ColorUtils.getString(R.string.my_fav_music_sheet)
        } else {
            tabLayout?.getTabAt(1)?.text = ColorUtils.getString(R.string.my_fav_music_sheet) + "（" + StringUtils.formatNumber(collectedNum) + "）"
        }
    }
}
