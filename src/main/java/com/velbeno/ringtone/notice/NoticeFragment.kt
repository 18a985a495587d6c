/*
 * Builds a four-page notice screen with a title bar, a paged list and a tab strip. All of them are
 * bound to one ViewPagerControlViewModel whose items are the tab page factories. Each factory
 * supplies a page view model, a page view and a tab title whose badge count is read from
 * NoticeManager. When the selected page changes, TabBadgeObserver clears that page's badge and
 * rebuilds every tab title. The tab order set in onCreateView must therefore match the index
 * mapping in the observer.
 */
package com.velbeno.ringtone.notice

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.StringRes
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.SwipeDismissFragment
import com.kwai.app.ringtone.controlviews.common.SimpleTitleBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.TitleBarControlView
import com.kwai.app.ringtone.controlviews.common.viewpager.PageFactory
import com.kwai.app.ringtone.controlviews.common.viewpager.SimpleViewPagerControlView
import com.kwai.app.ringtone.controlviews.common.viewpager.TabLayoutControlView
import com.kwai.app.ringtone.controlviews.common.viewpager.ViewPagerControlViewModel
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.widget.common.tablayout.XTabLayout
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.home.worker.WorkerRegistry
import com.velbeno.ringtone.im.controlviews.NoticeListController
import com.velbeno.ringtone.notice.controlviews.CommentNoticeAdapter
import com.velbeno.ringtone.notice.controlviews.CommentNoticeListView
import com.velbeno.ringtone.notice.controlviews.LikeNoticeListView
import com.velbeno.ringtone.notice.controlviews.ConversationLCVM
import com.velbeno.ringtone.notice.controlviews.FollowNoticeLCVM
import com.velbeno.ringtone.notice.controlviews.CommentNoticeLCVM
import com.velbeno.ringtone.notice.controlviews.LikeNoticeLCVM
import com.velbeno.ringtone.util.bold
import com.velbeno.ringtone.widget.BadgeSpan
import com.velbeno.utility.DisplayUtils

class NoticeFragment : SwipeDismissFragment() {

    /**
     * Shared by the pager and the tab layout; its items list holds the page factories in display
     * order.
     */
    private val viewModel = ViewPagerControlViewModel()

    /**
     * Factory for tab index 0; its title reads the message count, and !! throws if that LiveData
     * has no value yet.
     */
    class MessageTab(val fragment: NoticeFragment) : PageFactory() {
        override val title: CharSequence get() {
            val count = NoticeManager.getMessageCount().value!!
            return buildTabTitle(fragment, R.string.notify_tab_message, count.toLong())
        }

        override fun createViewModel(vg: ViewGroup): ViewModel {
            return ConversationLCVM()
        }

        override fun createPageView(vg: ViewGroup): ViewPresenter<out BaseViewModel, out View> {
            return ControlViewPage(NoticeListController(vg))
        }
    }

    /**
     * Factory for tab index 1; it pairs FollowNoticeLCVM with a CommentNoticeListView page.
     */
    class FollowTab(val fragment: NoticeFragment) : PageFactory() {
        override val title: CharSequence get() {
            val count = NoticeManager.getFollowCount().value!!
            return buildTabTitle(fragment, R.string.notify_tab_follow, count.toLong())
        }

        override fun createViewModel(vg: ViewGroup): ViewModel {
            return FollowNoticeLCVM()
        }

        override fun createPageView(vg: ViewGroup): ViewPresenter<out BaseViewModel, out View> {
            return ControlViewPage(CommentNoticeListView(vg))
        }
    }

    /**
     * Factory for tab index 2; its page is a CommentNoticeAdapter wrapped in ControlViewPage.
     */
    class CommentTab(val fragment: NoticeFragment) : PageFactory() {
        override val title: CharSequence get() {
            val count = NoticeManager.getCommentCount().value!!
            return buildTabTitle(fragment, R.string.notify_tab_comment, count.toLong())
        }

        override fun createViewModel(vg: ViewGroup): ViewModel {
            return CommentNoticeLCVM()
        }

        override fun createPageView(vg: ViewGroup): ViewPresenter<out BaseViewModel, out View> {
            return ControlViewPage(CommentNoticeAdapter(vg))
        }
    }

    class LikeTab(val fragment: NoticeFragment) : PageFactory() {
        override val title: CharSequence get() {
            val likeCount = NoticeManager.getLikeCount().value!!.toLong()
            val likeCommentCount = NoticeManager.getLikeCommentCount().value!!.toLong()

            // The badge shows the sum of both like counts, e.g. 3 likes plus 2 comment likes gives
            // a badge of 5.
            return buildTabTitle(fragment, R.string.notify_tab_like, likeCount + likeCommentCount)
        }

        override fun createViewModel(vg: ViewGroup): ViewModel {
            return LikeNoticeLCVM()
        }

        override fun createPageView(vg: ViewGroup): ViewPresenter<out BaseViewModel, out View> {
            return ControlViewPage(LikeNoticeListView(vg))
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.frag_notice, container, false)
        // The add order fixes each tab's index, which TabBadgeObserver relies on when clearing
        // badges; !! assumes items already holds a non-null list.
        viewModel.items.value!!.let {
            it.add(MessageTab(this))
            it.add(FollowTab(this))
            it.add(CommentTab(this))
            it.add(LikeTab(this))
        }
        // Creating the view clears the overall badge, while the per-tab counters stay until their
        // tab is selected.
        NoticeManager.clearTotalBadge()

        // Kept in a variable because the same instance is also handed to TabBadgeObserver.
        val tabLayoutControlView = TabLayoutControlView(
            view.findViewById<XTabLayout>(R.id.tabLayout),
            view.findViewById<RecyclerViewPager>(R.id.recyclerViewPager)
        )

        val bar = view.findViewById<View>(R.id.titleBarView)
        controlViewProvider().bind(
            TitleBarControlView(bar),
            SimpleTitleBarControlViewModel(getString(R.string.page_notice)).attachToFragment(this)
        ).bind(
            SimpleViewPagerControlView(
                view.findViewById<RecyclerViewPager>(R.id.recyclerViewPager)
            ).apply {
                // Each page fills the pager's full height.
                pageHeight = ViewGroup.LayoutParams.MATCH_PARENT
            },
            viewModel
        ).bind(tabLayoutControlView, viewModel)

        // Registered after binding so the observer's controlView already has viewModel as its
        // model; with the fragment as lifecycle owner, delivery stops once it is destroyed.
        viewModel.selectedPosition.observe(this, TabBadgeObserver(tabLayoutControlView))

        // Asks the notification worker to show its dialog with this screen's notice text each time
        // the view is created.
        WorkerRegistry.getOpenNotificationWorker().showNotificationDialog(R.string.message_notice_content)
        return view
    }

    companion object {
        /**
         * Returns the bold tab label followed by a space and, when count is non-zero, the count
         * drawn as a badge.
         */
        fun buildTabTitle(
            fragment: NoticeFragment,
            @StringRes title: Int,
            count: Long
        ): CharSequence {
            val text = fragment.activity!!.getString(title).bold()
            // With count 0 the result is the label plus a trailing space and no badge.
            val countText: CharSequence = if (count == 0L) {
                ""
            } else {
                val badgeText = SpannableString(count.toString())
                // Sizes are given in dp and converted to pixels through DisplayUtils; bgColor,
                // text style and drawable configure how BadgeSpan draws the number.
                val badgeSpan = BadgeSpan(fragment.activity!!).apply {
                    bgColor = Color.WHITE
                    marginLeft = DisplayUtils.dip2px(fragment.context, 7f)
                    marginRight = DisplayUtils.dip2px(fragment.context, 7f)
                    padding = DisplayUtils.dip2px(fragment.context, 2f)
                    margin = DisplayUtils.dip2px(fragment.context, 2f)
                    textSize = 12f
                    isBold = true
                    drawable = fragment.context!!.getDrawable(R.drawable.btn_large_blue)
                }
                // The span covers the whole number, e.g. count 12 spans indices 0 to 2, so both
                // digits render inside one badge.
                badgeText.setSpan(badgeSpan, 0, badgeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                badgeText
            }
            return SpannableStringBuilder(text).append(" ").append(countText)
        }
    }

    /**
     * Keeps the tab badges in step with the selected page.
     */
    class TabBadgeObserver(val controlView: TabLayoutControlView) : Observer<Int> {
        override fun onChanged(it: Int?) {
            // Positions follow the add order in onCreateView; any other index clears nothing but
            // still refreshes the titles, and !! throws if a null position is posted.
            when (it!!) {
                0 -> NoticeManager.clearMessageBadge()
                1 -> NoticeManager.clearFollowBadge()
                2 -> NoticeManager.clearCommentBadge()
                3 -> NoticeManager.clearLikeBadge()
            }
            // Refresh every tab title so the counters follow the cleared badge
            for (n in (0..controlView.tabLayout.tabCount)) {
                // Tabs for which getTabAt returns null are skipped.
                val tab = controlView.tabLayout.getTabAt(n)
                if (tab != null) {
                    // Index n in the shared items list is the factory for tab n, and reading title
                    // queries NoticeManager again, so a cleared count drops out of the label.
                    val pageFactory = controlView.model!!.items.value!![n]
                    tab.setText(pageFactory.title)
                }
            }
        }

    }
}
