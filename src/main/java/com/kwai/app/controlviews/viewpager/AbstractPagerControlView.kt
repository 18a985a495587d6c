/*
 * Binds a list view model to a ViewPager, giving each page a child control view and reusing views
 * the pager destroys. The inner adapter reads the page count from the view model's itemCount. In
 * instantiateItem it takes a recycled child or creates one, binds it to the child view model
 * looked up by the page's item id, and registers it under that id. destroyItem unbinds the child,
 * drops it from the registered children and puts it in the recycle set. After each dataSource
 * change, getItemPosition maps every live child back to its current index.
 */
package com.kwai.app.controlviews.viewpager

import android.arch.lifecycle.Observer
import android.support.annotation.CallSuper
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel

abstract class AbstractPagerControlView<DataItem, ChildVM : BaseViewModel,
		ChildCV : BaseControlView<out ChildVM, out View>,
		LVM : ListControlViewModel2<ChildVM, DataItem>> :
	BaseControlView<LVM, ViewPager>() {

	/**
	 * Called only when the recycle set is empty, so each call must return a new child whose
	 * rootView can be added to container.
	 */
	abstract fun createChildView(container: ViewGroup): ChildCV

	val adapter = ChildPagerAdapter()

	@CallSuper
	override fun onBindViewModel(vm: LVM) {
		super.onBindViewModel(vm)
		rootView.adapter = adapter
		// The list itself is not handed to the adapter: each change only makes the pager ask
		// getCount and getItemPosition again.
		vm.dataSource.observe(lifecycleOwner, Observer<List<DataItem>> { adapter.notifyDataSetChanged() })
	}

	open fun getPageTitle(position: Int): CharSequence? {
		return null
	}

	/**
	 * Returns null while no view model is bound; otherwise the child registered for index i's item
	 * id, which instantiateItem adds and destroyItem removes.
	 */
	fun getChildViewAt(i: Int): ChildCV? {
		if (viewModel == null) {
			return null
		}
		return getChild<ChildCV>(viewModel!!.getItemId(i))
	}

	inner class ChildPagerAdapter : PagerAdapter() {

		private val recycledViews = LinkedHashSet<ChildCV>()
		private var activeViews = LinkedHashSet<ChildCV>()

		/**
		 * Example: an item that moved from index 3 to 1 returns 1, so the page is kept. A negative
		 * indexOf2 returns POSITION_NONE, and the pager destroys the page.
		 */
		override fun getItemPosition(`object`: Any): Int {
			val childCV = `object` as ChildCV
			val id = getChildId(childCV)
			if (id >= 0) {
				viewModel?.let { viewModel ->
					val item = viewModel.idToItemMap[id]!!
					val position = viewModel.indexOf2(item)
					if (position >= 0) {
						return position
					}
				}
			}
			return POSITION_NONE
		}

		override fun getCount(): Int {
			return (viewModel as? ListControlViewModel2<*, *>)?.itemCount ?: 0
		}

		override fun isViewFromObject(view: View, obj: Any): Boolean {
			return view === (obj as BaseControlView<*, *>).rootView
		}

		override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
			val childCV = obj as ChildCV
			childCV.unbind()
			// After removal, getChildViewAt no longer finds this child, even though the object
			// lives on in recycledViews.
			childControlViews.remove(getChildId(childCV))
			container.removeView(childCV.rootView)
			recycledViews.add(childCV)
		}

		override fun getPageTitle(position: Int): CharSequence? {
			return this@AbstractPagerControlView.getPageTitle(position)
		}

		override fun instantiateItem(container: ViewGroup, position: Int): Any {
			var childCV: ChildCV
			// Reuse takes the oldest recycled child, because LinkedHashSet keeps insertion order.
			if (recycledViews.isNotEmpty()) {
				childCV = recycledViews.first()
				recycledViews.remove(childCV)
			}
			else {
				viewModel!!
				childCV = createChildView(container)
			}
			container.addView(childCV.rootView,
			                  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                                            ViewGroup.LayoutParams.MATCH_PARENT))
			val id = viewModel!!.getItemId(position)
			viewModel?.let { viewModel ->
				val itemVM = viewModel.getOrCreateChild<ChildVM>(id)
				// Rebinding is skipped when a reused child is already bound to this item's view
				// model.
				if (itemVM != null && childCV.viewModel != itemVM) {
					addChild(id, childCV)
					bindChildData(childCV, itemVM)
					if (this@AbstractPagerControlView.viewModel != null) {
						ListControlViewModel2.onChildAttached(itemVM)
					}
					childCV.unsafeBind(itemVM, lifecycleOwner, secondaryOwner)
					if (this@AbstractPagerControlView.viewModel != null) {
						ListControlViewModel2.onChildDetached(itemVM)
					}
				}
			}
			addChild(viewModel!!.getItemId(position), childCV)
			activeViews.add(childCV)
			return childCV
		}
	}

	companion object {
		@JvmStatic
		fun bindChildData(itemCV: BaseControlView<*, *>, itemVM: BaseViewModel) {

		}
	}
}
