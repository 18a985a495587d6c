/*
 * Builds the home screen's four-tab bottom navigation bar and keeps it in step with remote config,
 * account state, notice badges and back presses. Each tab item carries callbacks that restyle the
 * window, find or lazily attach the tab's fragment in its own container, log a page start and
 * clear the tab's reminder dot. bindViewModel must run first: it adds the tabs the config allows,
 * selects the home tab, and subscribes to config, reward and badge events bound to the owner's
 * lifecycle. unbind removes the account listener that bindViewModel registered.
 */
package com.velbeno.ringtone.home.controlviews

import android.arch.lifecycle.Observer
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.ViewPagerEx
import com.lsjwzh.app.fragment.FrameFragment
import com.solmetix.android.ringtone.pic.PicFeedsFragment
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.app.common.BackPressInterceptor
import com.velbeno.app.common.WindowUtils
import com.velbeno.gifshow.rxbus.event.RewardEvent
import com.velbeno.mvvm.EmptyViewModel
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.NoticesResponse
import com.velbeno.ringtone.home.Refreshable as IUserInfoRefreshable
import com.velbeno.ringtone.home.MyUserCenterV2Fragment
import com.velbeno.ringtone.home.bottomNav.BottomNavConfig
import com.velbeno.ringtone.home.bottomNav.BottomNavGroup
import com.velbeno.ringtone.notice.NoticeManager
import com.velbeno.ringtone.pref.ConfigCache
import com.velbeno.ringtone.promotion.task.PromotionTaskFragment
import io.reactivex.functions.Consumer

/**
 * contentPagerControlViewModel is read only inside the home tab's selection callback, to find the
 * fragment for the pager's visible page.
 */
open class HomeBottomNavController(rootView: View, contentPagerControlViewModel: HomeContentPagerControlViewModel) : ViewControlView<EmptyViewModel, View>(rootView), AccountManager.StateListener {

    private val bottomPanelDividerView: View = rootView.findViewById(R.id.bottomPanelDividerView)
    val bottomNavGroup: BottomNavGroup = rootView.findViewById(R.id.bottomPanelView)
    val contentPager: ViewPagerEx = rootView.findViewById(R.id.contentPager)
    val homeTab = BottomNavGroup.NavTabItem(BottomNavConfig.homeTabId).apply {
        iconRes = R.drawable.icon_tab_home
        title = { "首页" }
        indicatorView = rootView.findViewById(R.id.homeContentContainer)
        // Home content lives in the ViewPager, not in a container fragment, so selection logs the
        // cached fragment for the current pager item if one exists; fm is fetched but not used.
        onSelected = {
            val window = fragmentActivity!!.window
            val fm = fragmentActivity!!.supportFragmentManager
            contentPagerControlViewModel.fragmentCache[contentPager.currentItem]?.let {
                BizLogProxy.onPageStart(it)
            }
            WindowUtils.applyDefaultStyle(window)
            bottomNavGroup.hideReminder(this)
        }
    }
    val picFeedsTab = BottomNavGroup.NavTabItem(BottomNavConfig.picFeedsTabId).apply {
        iconRes = R.drawable.icon_tab_book
        // The lambda reads this tab's config module each time it is called, and falls back to the
        // fixed title when the module is absent or has no title entry.
        title = { BottomNavConfig.findModule(tabId)?.get("title") as String? ?: "图集" }
        indicatorView = rootView.findViewById(R.id.midTabPageContainer2)
        onSelected = {
            val window = fragmentActivity!!.window
            val supportFragmentManager = fragmentActivity!!.supportFragmentManager
            WindowUtils.applyDefaultStyle(window)
            val fragment = findOrCreatePicFeedsFragment(supportFragmentManager)
            BizLogProxy.onPageStart(fragment)
            bottomNavGroup.hideReminder(this)
        }
    }
    val promotionTab = BottomNavGroup.NavTabItem(BottomNavConfig.promotionTabId).apply {
        iconRes = R.drawable.icon_tab_book
        iconUrl = { BottomNavConfig.findModule(tabId)?.get("iconUrl") as String? ?: "http://static.example/pkg/promotion_task_bottom_entry2.png" }
        // An absent title in the config module yields an empty string, unlike the other tabs,
        // which have fixed fallbacks.
        title = { BottomNavConfig.findModule(tabId)?.get("title") as String? ?: "" }
        indicatorView = rootView.findViewById(R.id.midTabPageContainer1)
        // Selection of this tab passes through tabFilter, the same interceptor the me tab uses.
        interceptor = tabFilter
        // Leaving the tab also refreshes the promotion page, so the page refreshes on both
        // selection and deselection.
        onDeselected = {
            val supportFragmentManager = fragmentActivity!!.supportFragmentManager
            findOrCreatePromotionTaskFragment(supportFragmentManager).refreshPage()
        }
        onSelected = {
            val window = fragmentActivity!!.window
            val supportFragmentManager = fragmentActivity!!.supportFragmentManager
            WindowUtils.applyPromotionStyle(window)
            val fragment = findOrCreatePromotionTaskFragment(supportFragmentManager)
            BizLogProxy.onPageStart(fragment)
            fragment.refreshPage()
            bottomNavGroup.hideReminder(this)
            PreferenceStore.putValue("PROMOTION_TASK_LAST_REMIND_TIME", System.currentTimeMillis())
        }
    }
    val meTab = BottomNavGroup.NavTabItem(BottomNavConfig.mineTabId).apply {
        iconRes = R.drawable.icon_tab_me
        title = { "我的" }
        indicatorView = rootView.findViewById(R.id.midTabPageContainer3)
        interceptor = tabFilter
        onSelected = {
            val window = fragmentActivity!!.window
            val supportFragmentManager = fragmentActivity!!.supportFragmentManager
            WindowUtils.applyDefaultStyle(window)
            val fragment = findOrCreateUserCenterFragment(supportFragmentManager, indicatorView!!.id)
            BizLogProxy.onPageStart(fragment)
            NoticeManager.clearPersonalTabBadge()
            bottomNavGroup.hideReminder(this)
        }
    }
    /**
     * The list order is the display order; bindViewModel appends only the tabs that
     * BottomNavConfig reports as available.
     */
    val navTabs: ArrayList<BottomNavGroup.NavTabItem> by lazy {
        val list = arrayListOf(
                homeTab, picFeedsTab, promotionTab, meTab
        )
        list
    }

    override fun bindViewModel(vm: EmptyViewModel) {
        val fm = fragmentActivity!!.supportFragmentManager
        navTabs.forEach {
            if (BottomNavConfig.isAvailable(it.tabId)) {
                // Inserting at the current size appends. For example, if picFeeds is unavailable,
                // the bar becomes home, promotion and me at positions 0, 1 and 2.
                bottomNavGroup.addTab(it, bottomNavGroup.navTabList.size)
            }
        }
        bottomNavGroup.selectTab(homeTab)
        RxRequests.subscribe(RxEventBus.observe(ConfigCache.SwitchChangedEvent::class.java)
                .compose(ownerRxLifecycleProvider.bindToLifecycle<ConfigCache.SwitchChangedEvent>()),
                Consumer {
                    if (it.key == BottomNavConfig.configName) {
                        // With fewer than two tabs the update is skipped; with one tab, the insert
                        // position size - 1 would be 0, ahead of that sole tab.
                        if (bottomNavGroup.navTabList.size < 2) {
                            return@Consumer
                        }
                        // Tabs enabled by the new config go in front of the last tab
                        navTabs.forEach { newTab ->
                            if (BottomNavConfig.isAvailable(newTab.tabId)
                                    && !bottomNavGroup.navTabList
                                            .any { it.tabId == newTab.tabId }) {
                                // Example: with home and me shown (size 2), enabling picFeeds and
                                // promotion inserts picFeeds at 1, giving home, picFeeds, me;
                                // promotion then goes in at 2, giving home, picFeeds, promotion,
                                // me. Tabs the new config disables are not removed here.
                                bottomNavGroup.addTab(newTab,
                                        bottomNavGroup.navTabList.size - 1)
                            }
                        }
                    }
                })
        RxRequests.subscribe(RxEventBus.observe(RewardEvent::class.java).compose(ownerRxLifecycleProvider.bindToLifecycle<RewardEvent>()),
                Consumer {
                    // Every reward event refreshes the promotion page, creating the fragment and
                    // posting its attachment if the container holds none yet.
                    findOrCreatePromotionTaskFragment(fm).refreshPage()
                })
        NoticeManager.redBadge.observe(
                lifecycleOwner,
                Observer<NoticesResponse.RedBadge> {
                    // The dot is shown only while another tab is selected; selecting the me tab
                    // hides it again.
                    if (bottomNavGroup.getSelectedTab() != meTab) {
                        bottomNavGroup.showReminder(
                                meTab, RED_DOT_DRAWABLE
                        )
                    }
                }
        )
        // Registered with this as the owner; unbind removes it.
        AccountManager.instance.stateListeners.addListener(this, this)
        registerBackPressInterceptor()
        // A missing stored time defaults to 0, so on first run the difference equals the current
        // epoch milliseconds and exceeds any smaller interval, which shows the dot.
        val lastRemindTime = PreferenceStore.getValueWithDefault(
                "PROMOTION_TASK_LAST_REMIND_TIME", Long::class.java, 0L)
        if (System.currentTimeMillis() - lastRemindTime > BottomNavConfig.getPromotionRemindInterval()) {
            bottomNavGroup.showReminder(promotionTab, RED_DOT_DRAWABLE)
        }
    }

    fun selectPromotionTab() {
        bottomNavGroup.selectTab(promotionTab)
    }

    fun selectMeTab() {
        bottomNavGroup.selectTab(meTab)
    }

    fun selectHomeTab() {
        bottomNavGroup.selectTab(homeTab)
    }

    /**
     * If the container already holds a user center fragment, it is refreshed and returned.
     * Otherwise a new instance is returned at once and its replace transaction is posted to the
     * root view's queue, so the caller logs a fragment that is not attached yet.
     * commitNowAllowingStateLoss runs synchronously and does not throw after state is saved.
     */
    private fun findOrCreateUserCenterFragment(fm: FragmentManager, viewId: Int): FrameFragment {
        val fragment = fm.findFragmentById(viewId)
        return if (fragment != null && fragment is MyUserCenterV2Fragment) {
            (fragment as FrameFragment).apply {
                (this as IUserInfoRefreshable).refresh()
            }
        } else {
            MyUserCenterV2Fragment().apply {
                this@HomeBottomNavController.rootView.post {
                    fm.beginTransaction()?.replace(viewId, this)?.commitNowAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Uses the same find-or-post-attach pattern on the promotion container; for a new instance,
     * refreshPage is called before the posted transaction runs.
     */
    private fun findOrCreatePromotionTaskFragment(fm: FragmentManager): PromotionTaskFragment {
        val fragment = fm.findFragmentById(R.id.midTabPageContainer1)
        return if (fragment != null && fragment is PromotionTaskFragment) {
            fragment
        } else {
            PromotionTaskFragment().apply {
                this@HomeBottomNavController.rootView.post {
                    fm.beginTransaction()?.replace(R.id.midTabPageContainer1, this)
                            ?.commitNowAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Uses the same find-or-post-attach pattern on the pic feeds container.
     */
    private fun findOrCreatePicFeedsFragment(fm: FragmentManager): PicFeedsFragment {
        val fragment = fm.findFragmentById(R.id.midTabPageContainer2)
        return if (fragment != null && fragment is PicFeedsFragment) {
            fragment
        } else {
            PicFeedsFragment().apply {
                this@HomeBottomNavController.rootView.post {
                    fm.beginTransaction()?.replace(R.id.midTabPageContainer2, this)
                            ?.commitNowAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Registers only when a base activity is found for the current activity.
     */
    private fun registerBackPressInterceptor() {
        val baseActivity = fragmentActivity?.let { ActivityLauncher.findBaseActivity(it) }
        if (baseActivity != null) {
            baseActivity.addBackPressInterceptor(object : BackPressInterceptor {
                override fun interceptBackPress(): Boolean {
                    // On a non-home tab, the tab's fragment gets the first chance at the back
                    // press. If it does not consume it, back switches to home and is consumed. On
                    // home, false lets the activity handle back.
                    if (bottomNavGroup.getSelectedTab() != homeTab) {
                        bottomNavGroup.getSelectedTab()?.let { selectedTab ->
                            // Let the fragment of the selected tab handle back first
                            val innerActivity = fragmentActivity?.let { ActivityLauncher.findBaseActivity(it) }
                            // The fragment is looked up by the selected tab's container id; a tab
                            // without an indicator view uses id 0, which finds no fragment.
                            val fragment: Fragment? = innerActivity?.supportFragmentManager?.findFragmentById(
                                    selectedTab.indicatorView?.id ?: 0)
                            if (fragment != null
                                    && fragment is FrameFragment &&
                                    fragment.onBackPressed()) {
                                return true
                            }
                        }
                        bottomNavGroup.selectTab(homeTab)
                        return true
                    }
                    return false
                }
            })
        }
    }

    override fun unbind() {
        AccountManager.instance.stateListeners.removeListener(this)
        super.unbind()
    }

    /**
     * Logging out returns the bar to the home tab, but only while an activity is present; logging
     * in changes nothing.
     */
    override fun onLoginStateChanged(login: Boolean) {
        fragmentActivity?.let {
            if (!login) {
                bottomNavGroup.selectTab(homeTab)
            }
        }
    }
}
