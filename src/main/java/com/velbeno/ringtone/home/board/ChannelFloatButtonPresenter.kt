/*
 * Floats a button over the bottom-right corner of the given SwipeRefreshLayout and drives it from
 * the first RecyclerView found beneath that layout. Binding adds a scroll listener that switches
 * the label between a large publish caption and a small back-to-top caption. It also adds a layout
 * listener that re-measures and re-places the button each time the list lays out. A click either
 * scrolls the list to the top or opens OnlineExtractPreFragment. unbind removes both listeners, so
 * each bind needs a matching unbind.
 */
package com.velbeno.ringtone.home.board

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.utils.DimensionUtils
import com.kwai.app.toast.ToastUtils
import com.kwai.log.biz.getPageName
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.BoldTextView
import com.lsjwzh.app.fragment.FrameFragment
import com.kwai.kt.extensions.putSerializableArg as withArgument
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.EmptyViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.edit.extract.OnlineExtractPreFragment
import com.kwai.kt.extensions.bindView

class ChannelFloatButtonPresenter(private val refreshLayout: SwipeRefreshLayout) : BaseControlView<EmptyViewModel, View>() {
    private val floatBtnTextView by bindView<BoldTextView>(R.id.floatBtnTextView)
    override fun createRootView(): View {
        // Inflating with refreshLayout as root attaches the button as one of its children; the
        // root is then looked up by id inside that layout.
        LayoutInflater.from(refreshLayout.context).inflate(R.layout.home_channel_float_btn, refreshLayout)
        return refreshLayout.findViewById(R.id.floatBtnRoot)
    }
    /**
     * The search is deferred until the list is first used and fails loudly if the refresh layout
     * holds no RecyclerView at any depth.
     */
    private val recyclerViewLazy: Lazy<RecyclerView> = lazy {
        findRecyclerView(refreshLayout) ?: throw IllegalAccessException("must contains a RecyclerView")
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // canScrollVertically(-1) is false only when the list cannot move up, meaning it is at
            // the top. Any non-idle state, such as dragging or settling, falls to the else branch,
            // so the back-to-top text shows while scrolling even at the top.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && !recyclerView.canScrollVertically(-1)) {
                // 如果滚到顶部了, 则显示发布
                floatBtnTextView.setText(R.string.home_channel_float_publish)
                floatBtnTextView.setTextSize(16f)
            } else {
                floatBtnTextView.setText(R.string.home_channel_float_backtop)
                floatBtnTextView.setTextSize(10f)
            }
        }
    }

    /**
     * Kept so that unbind can remove the same instance that was added.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    override fun onBindViewModel(vm: EmptyViewModel) {
        super.onBindViewModel(vm)
        recyclerView.addOnScrollListener(scrollListener)
        layoutChangeListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Measures at the exact layout-param size, then insets by 16dp from the refresh
                // layout's right and bottom. For example, with a width of 1080, a button width of
                // 168 and 16dp of 48px, l = 1080 - 168 - 48 = 864.
                rootView.layoutParams.let { lp ->
                    rootView.measure(
                            View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    )
                    val l = refreshLayout.width - rootView.measuredWidth - DimensionUtils.dpToPx(16)
                    val t = refreshLayout.height - rootView.measuredHeight - DimensionUtils.dpToPx(16)
                    rootView.layout(l, t, l + rootView.measuredWidth, t + rootView.measuredHeight)
                }
            }
        }.also { recyclerView.addOnLayoutChangeListener(it) }
        rootView.setOnClickListener {
            // This guard is what lets fragmentActivity!! below go unchecked.
            if (fragmentActivity == null) return@setOnClickListener
            // Uses the same test as the scroll listener, so the action matches the label shown
            // when the list is idle.
            if (recyclerView.canScrollVertically(-1)) {
                // 滚到顶部
                recyclerView.smoothScrollToPosition(0)
                BizLogProxy.logEvent("HOME_CHANNEL_FLOAT_SCROLL_TOP")
            } else {
                // 添加拦截, 图集模块
                (fragment?.getPageName()?.contains("_51"))?.let {
                    if (it) {
                        ToastUtils.show("图集上传功能暂未开放")
                        return@setOnClickListener
                    }
                }

                val fragment = OnlineExtractPreFragment()
                        .setFrameTag("editPageSession")
                        .withArgument("KEY_FROM_SEARCH", false) as FrameFragment

                fragment.show(fragmentActivity!!)

                BizLogProxy.logEvent("HOME_CHANNEL_FLOAT_PUBLISH")
            }
        }
    }

    override fun unbind() {
        recyclerView.removeOnScrollListener(scrollListener)
        // Reading recyclerView here runs the lazy search if the list was never accessed before.
        layoutChangeListener?.let { recyclerView.removeOnLayoutChangeListener(it) }
        layoutChangeListener = null
        super.unbind()
    }

    /**
     * Depth-first and in child order, it returns the first RecyclerView reached, descending into
     * each child group before trying the next sibling. It returns null when none exists.
     */
    private fun findRecyclerView(group: ViewGroup): RecyclerView? {
        for (index in 0 until group.childCount) {
            if (group.getChildAt(index) is RecyclerView) {
                return group.getChildAt(index) as RecyclerView
            } else if (group.getChildAt(index) is ViewGroup) {
                val rv = findRecyclerView(group.getChildAt(index) as ViewGroup)
                if (rv != null) {
                    return rv
                }
            }
        }
        return null
    }

    private val recyclerView: RecyclerView
        get() = recyclerViewLazy.value
}
