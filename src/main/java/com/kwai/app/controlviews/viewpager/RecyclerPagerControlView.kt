/*
 * Shows a ViewPagerControlViewModel's pages in a horizontal RecyclerViewPager, with each page
 * built by the PagerItemFactory at that index. createChildControlView wraps the factory's cached
 * page view in an inflated PagerItemView container. That container's onPostBind binds the page
 * view to the factory's lazily created view model. A swipe writes the new index into pageIndex,
 * and any pageIndex change scrolls the pager. When the pager has no height yet, the scroll waits
 * for the next layout. onPostBind re-registers both the page listener and the pageIndex observer,
 * so repeated binds leave one of each.
 */
package com.kwai.app.controlviews.viewpager

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.ListControlView
import com.kwai.app.ringtone.controlviews.R
import com.kwai.common.rx.utils.addOnGlobalLayoutOnce
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.utility.ViewUtils

class RecyclerPagerControlView(val pager: RecyclerViewPager) :
	ListControlView() {

	init {
		pager.layoutManager =
				SafeLinearLayoutManager(pager.context, LinearLayoutManager.HORIZONTAL, false)
		pager.itemAnimator = null
		pager.setHasFixedSize(true)
	}

	override fun getRecyclerView2(): RecyclerView = pager

	override fun createView(): View = pager

	/**
	 * The value written here also reaches ScrollOnChangeObserver, which scrolls to the page
	 * already shown.
	 */
	private val pageChangedListener = object : RecyclerViewPager.OnPageChangedListener {
		override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
			val vm = viewModel as? ViewPagerControlViewModel
			vm?.pageIndex?.value = newPosition
		}
	}

	/**
	 * Detaches the current pageIndex observer. It is null before the first bind or when the view
	 * model is not a ViewPagerControlViewModel.
	 */
	private var stopScrollObserving: (() -> Unit)? = null

	/**
	 * observeForever ties the observer to no lifecycle, so it stays until the returned function is
	 * called.
	 */
	private fun <T> observeScroll(data: LiveData<T>): () -> Unit {
		val observer = ScrollOnChangeObserver<T>()
		data.observeForever(observer)
		return { data.removeObserver(observer) }
	}

	override fun onPostBind() {
		super.onPostBind()

		// Removing first keeps a single registration when onPostBind runs more than once.
		pager.removeOnPageChangedListener(pageChangedListener)
		pager.addOnPageChangedListener(pageChangedListener)

		val vm = viewModel as? ViewPagerControlViewModel
		stopScrollObserving?.invoke()
		stopScrollObserving = vm?.pageIndex?.let { observeScroll(it) }
	}

	/**
	 * Read when each PagerItemView inflates, so it must be set before pages are created.
	 */
	var itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT

	override fun createChildControlView(vg: ViewGroup, i: Int): BaseControlView<*, *> {
		val pagerItemView = PagerItemView(vg, i)
		val pagerFactory = (viewModel as ViewPagerControlViewModel?)?.getItem(i) as PagerItemFactory?
		val group = pagerItemView.rootView as ViewGroup
		// The page view is built once per factory, so a recreated container receives the same view
		// instance.
		if (pagerFactory!!.cachedView == null) {
			pagerFactory.cachedView = pagerFactory.createItemView(group)
		}
		pagerItemView.pageView = pagerFactory.cachedView!!

		val itemView = pagerItemView.pageView!!.rootView
		(itemView.parent as? ViewGroup)?.removeView(itemView)
		group.addView(itemView)
		return pagerItemView
	}

	inner class PagerItemView(private val container: ViewGroup, val position: Int) :
		BaseControlView<SimpleItemViewModel<Any?>, View>() {
		var pageView: BaseControlView<out BaseViewModel, out View>? = null

		override fun createView(): View {
			return ViewUtils.inflate(
					container,
					R.layout.viewpager_item).apply {
				layoutParams.height = itemHeight
			}
		}

		override fun onPostBind() {
			pageView?.let { pageView ->
				val itemViewModel = viewModel?.item as PagerItemFactory
				val group = rootView as ViewGroup
				if (itemViewModel.viewModel == null) {
					itemViewModel.viewModel = itemViewModel.createViewModel(group)
				}
				pageView.bindUnsafe(itemViewModel.viewModel!!, lifecycleOwner, boundOwner)
			}
		}
	}

	private inner class ScrollOnChangeObserver<T> : Observer<T?> {
		override fun onChanged(t: T?) {
			val position = t as Int?
			if (pager.height == 0) {
				pager.addOnGlobalLayoutOnce(ScrollOnLayoutListener(position))
				return
			}
			pager.smoothScrollToPosition(position!!)
		}

		private inner class ScrollOnLayoutListener(val position: Int?) :
			ViewTreeObserver.OnGlobalLayoutListener {

			override fun onGlobalLayout() {
				pager.smoothScrollToPosition(position!!)
			}

		}
	}
}
