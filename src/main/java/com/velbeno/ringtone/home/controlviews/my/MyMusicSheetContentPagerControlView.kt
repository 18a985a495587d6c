/*
 * Runs a two-page horizontal pager of fragments, kept in step with a tab layout, for created and
 * collected music sheets. Binding first sets up the tabs, the layout manager and a lazy fragment
 * adapter. It then observes the view model's fragment classes, selected tab and two sheet counts.
 * Page swipes write the selected tab back to the model and log an event, while four RxBus events
 * raise or lower the counts that the count observers turn into tab titles. Fragments are built
 * once per position and cached until unbind.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.kwai.app.common.utils.RxBus
import com.kwai.app.common.utils.checkDisposed
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.bizlog.BizLog
import com.kwai.widget.common.tablayout.TabLayoutSupport
import com.kwai.widget.common.tablayout.XTabLayout
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.gifshow.rxbus.event.AddFavoriteMusicSheetEvent
import com.velbeno.gifshow.rxbus.event.AddMusicSheetEvent
import com.velbeno.gifshow.rxbus.event.DeleteMusicSheetEvent
import com.velbeno.gifshow.rxbus.event.RemoveFavoriteMusicSheetEvent
import com.velbeno.ringtone.widget.LazyFragmentAdapter
import com.velbeno.utility.CountFormatUtil
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ResourcesUtil
import io.reactivex.functions.Consumer

class MyMusicSheetContentPagerControlView(
        private val pageRootView: ViewGroup
) : ViewPresenter<MyMusicSheetContentPagerControlViewModel, RecyclerViewPager>() {

    /**
     * Found under the page root, not inside the pager; the count observers rewrite the text of its
     * tabs 0 and 1.
     */
    val homeTabView = pageRootView.findViewById<XTabLayout>(R.id.myMusicSheetTabLayout)

    private var tabIndicatorWidth = 0

    private lateinit var adapter: LazyFragmentAdapter

    /**
     * Fragments keyed by page position, filled lazily by the adapter and emptied in unbind; a
     * missing or null entry means not built yet.
     */
    private val fragmentCache = hashMapOf<Int, Fragment?>()

    /**
     * Held so unbind can remove exactly this observer from selectedTab.
     */
    private var selectedTabObserver: SelectedTabObserver? = null

    override fun createView(): RecyclerViewPager {
        // Nothing is inflated here; the pager must already exist in pageRootView under
        // contentPager.
        return pageRootView.findViewById(R.id.contentPager)
    }

    override fun onModelBound(vm: MyMusicSheetContentPagerControlViewModel) {
        super.onModelBound(vm)

        // Indicator is half the screen width, one half per tab: for a 1080 px screen, 1 * 1 / 2 *
        // 1080 gives 540 px.
        tabIndicatorWidth = (1f * 1 / 2f * DisplayUtils.getScreenWidth(homeTabView.context)).toInt()
        homeTabView.setSelectedTabIndicatorWidth(tabIndicatorWidth)

        // The titles are fixed at two by MyMusicSheetTabTitles, while the page count comes from
        // fragmentClasses.
        TabLayoutSupport.setupWithViewPager(homeTabView, rootView, MyMusicSheetTabTitles())

        val layoutManager =
                SafeLinearLayoutManager(rootView.context, RecyclerView.HORIZONTAL, false)
        rootView.layoutManager = layoutManager
        rootView.itemAnimator = null
        // The adapter uses the activity's fragment manager, so the activity must be present at
        // bind time.
        adapter = MyMusicSheetPagerAdapter(activity!!.supportFragmentManager)
        rootView.adapter = adapter
        rootView.addOnPageChangedListener(PageChangeListener())

        // A new class list only refreshes the adapter; fragments already cached for a position are
        // reused, not rebuilt.
        model?.fragmentClasses?.observe(lifecycleOwner, ContentListObserver())

        // Model changes to selectedTab select the tab, and PageChangeListener writes swipes back,
        // keeping tabs and pager in step.
        selectedTabObserver = SelectedTabObserver().also { model?.selectedTab?.observe(lifecycleOwner, it) }

        model?.createdIdSubject?.observe(lifecycleOwner, MySheetCountObserver())
        model?.collectedIdSubject?.observe(lifecycleOwner, FavSheetCountObserver())

        // Each of the four event streams is tied to the lifecycle through rxProvider, and stream
        // errors go to ErrorToastConsumer.
        RxBus.toObservable(AddMusicSheetEvent::class.java)
                .compose(rxProvider.bindToLifecycle())
                .subscribe(AddMusicSheetConsumer(), ErrorToastConsumer(null))
                .checkDisposed()

        RxBus.toObservable(DeleteMusicSheetEvent::class.java)
                .compose(rxProvider.bindToLifecycle())
                .subscribe(DeleteMusicSheetConsumer(), ErrorToastConsumer(null))
                .checkDisposed()

        RxBus.toObservable(AddFavoriteMusicSheetEvent::class.java)
                .compose(rxProvider.bindToLifecycle())
                .subscribe(AddFavoriteMusicSheetConsumer(), ErrorToastConsumer(null))
                .checkDisposed()

        RxBus.toObservable(RemoveFavoriteMusicSheetEvent::class.java)
                .compose(rxProvider.bindToLifecycle())
                .subscribe(RemoveFavoriteMusicSheetConsumer(), ErrorToastConsumer(null))
                .checkDisposed()

    }

    override fun unbind() {
        // Clearing the cache makes a later bind build fresh fragments instead of reusing old ones.
        fragmentCache.clear()
        selectedTabObserver?.let { model?.selectedTab?.removeObserver(it) }
        selectedTabObserver = null
        super.unbind()
    }

    class MyMusicSheetTabTitles : TabLayoutSupport.ViewPagerTabLayoutAdapter {
        override fun getItemCount(): Int {
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Any position other than 0 gets the collected-sheets title.
            return when (position) {
                0 -> {
                    ResourcesUtil.getString(R.string.my_music_sheet)
                }
                else -> {
                    ResourcesUtil.getString(R.string.my_fav_music_sheet)
                }
            }
        }
    }

    inner class ContentListObserver : Observer<List<Class<Fragment>>> {

        override fun onChanged(t: List<Class<Fragment>>?) {
            // The list itself is ignored; the adapter rereads fragmentClasses in getItemCount and
            // createFragment.
            adapter.notifyDataSetChanged()
        }

    }

    inner class SelectedTabObserver : Observer<Int> {
        override fun onChanged(t: Int?) {
            // getTabAt gives null for a position with no tab, and then nothing is selected.
            val tab = homeTabView.getTabAt(t!!)
            tab?.select()
        }
    }

    inner class MySheetCountObserver : Observer<Long> {
        override fun onChanged(count: Long?) {
            // A null count counts as zero. For 0 or below the title is left bare. For 12 it
            // becomes the title plus full-width brackets around the formatted 12.
            val num = count ?: 0L
            val tab = homeTabView?.getTabAt(0)
            if (num <= 0) {
                tab?.text = ResourcesUtil.getString(R.string.my_music_sheet)
            } else {
                tab?.text = ResourcesUtil.getString(R.string.my_music_sheet) + "（${CountFormatUtil.format(num)}）"
            }
        }

    }

    inner class FavSheetCountObserver : Observer<Long> {
        override fun onChanged(count: Long?) {
            val num = count ?: 0L
            // Same rule as MySheetCountObserver, applied to tab 1 with the collected-sheets title.
            val tab = homeTabView?.getTabAt(1)
            if (num <= 0) {
                tab?.text = ResourcesUtil.getString(R.string.my_fav_music_sheet)
            } else {
                tab?.text = ResourcesUtil.getString(R.string.my_fav_music_sheet) + "（${CountFormatUtil.format(num)}）"
            }
        }
    }

    inner class AddMusicSheetConsumer : Consumer<Any> {
        override fun accept(any: Any?) {
            val vm = model
            val sheetCount = vm?.createdIdSubject
            // The event payload is ignored; the created count goes up by one, and
            // MySheetCountObserver then retitles tab 0.
            sheetCount?.value = sheetCount?.value!! + 1
        }
    }

    inner class DeleteMusicSheetConsumer : Consumer<Any> {
        override fun accept(any: Any?) {
            val vm = model
            val sheetCount = vm?.createdIdSubject
            // Lowers the created count by one; no lower bound is kept here.
            sheetCount?.value = sheetCount?.value!! - 1
        }
    }

    inner class AddFavoriteMusicSheetConsumer : Consumer<Any> {
        override fun accept(any: Any?) {
            val vm = model
            val favMusicSheetCount = vm?.collectedIdSubject
            // Raises the collected count by one, which FavSheetCountObserver shows on tab 1.
            favMusicSheetCount?.value = favMusicSheetCount?.value!! + 1
        }
    }

    inner class RemoveFavoriteMusicSheetConsumer : Consumer<Any> {
        override fun accept(any: Any?) {
            val vm = model
            val favMusicSheetCount = vm?.collectedIdSubject
            // Lowers the collected count by one, with no lower bound.
            favMusicSheetCount?.value = favMusicSheetCount?.value!! - 1
        }
    }

    inner class PageChangeListener : RecyclerViewPager.OnPageChangedListener {
        override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
            val vm = model
            // Writing selectedTab also fires SelectedTabObserver, which selects the tab for the
            // page already shown.
            vm?.selectedTab?.value = newPosition

            if (newPosition == 0) {
                // The lifecycle owner is cast to Fragment for logging; positions other than 0 and
                // 1 log nothing.
                BizLog.logFragmentEvent(lifecycleOwner as Fragment, Bundle().apply { putString("tab", "MY_MS") })
                BizLog.logEvent("CLICK_MY_MS_TAB")
            } else if (newPosition == 1) {
                BizLog.logFragmentEvent(lifecycleOwner as Fragment, Bundle().apply { putString("tab", "COLLECTED_MS") })
                BizLog.logEvent("CLICK_COLLECTED_MS_TAB")
            }
        }
    }

    inner class MyMusicSheetPagerAdapter(fm: FragmentManager)
        : LazyFragmentAdapter(fm) {
        override fun createFragment(position: Int): Fragment {
            // Each page's fragment is instantiated once from the model's classes and cached by position.
            if (fragmentCache[position] == null) {
                val vm = model
                // Stays null when the model or its class list is absent; otherwise the class at
                // this position is built by reflection.
                fragmentCache[position] =
                        vm?.fragmentClasses?.value?.get(position)?.newInstance()
            }

            // A position that could not be built throws rather than handing the pager a null page.
            return fragmentCache[position] ?: throw RuntimeException("fragment is null")
        }

        override fun getItemCount(): Int {
            val vm = model
            // The pager has zero pages until the model supplies fragmentClasses.
            return vm?.fragmentClasses?.value?.size ?: 0
        }
    }
}
