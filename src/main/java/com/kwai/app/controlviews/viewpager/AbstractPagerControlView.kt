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

	abstract fun createChildView(container: ViewGroup): ChildCV

	val adapter = ChildPagerAdapter()

	@CallSuper
	override fun onBindViewModel(vm: LVM) {
		super.onBindViewModel(vm)
		(rootView as ViewPager).adapter = adapter
		vm.dataSource.observe(lifecycleOwner, Observer<List<DataItem>> { adapter.notifyDataSetChanged() })
	}

	open fun getPageTitle(position: Int): CharSequence? {
		return null
	}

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
		 * Returns the item's current index. Otherwise it returns POSITION_NONE so ViewPager
		 * destroys the page.
		 */
		override fun getItemPosition(`object`: Any): Int {
			val ChildCV = `object` as ChildCV
			val id = getChildId(ChildCV)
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

		override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
			// A page object is its control view, matched by root view identity.
			return arg0 === (arg1 as BaseControlView<*, *>).rootView
		}

		/**
		 * Unbinds and drops the child before recycling, so a reused view starts unbound.
		 */
		override fun destroyItem(container: ViewGroup, i: Int, obj: Any) {
			val ChildCV = obj as ChildCV
			ChildCV.unbind()
			childControlViews.remove(getChildId(ChildCV))
			container.removeView(ChildCV.rootView)
			recycledViews.add(ChildCV)
		}

		override fun getPageTitle(i: Int): CharSequence? {
			return this@AbstractPagerControlView.getPageTitle(i)
		}

		override fun instantiateItem(container: ViewGroup, i: Int): Any {
			var ChildCV: ChildCV
			// first() takes the oldest recycled view, since LinkedHashSet keeps insertion order.
			if (recycledViews.isNotEmpty()) {
				ChildCV = recycledViews.first()
				recycledViews.remove(ChildCV)
			}
			else {
				viewModel!!
				ChildCV = createChildView(container)
			}
			container.addView(ChildCV.rootView,
			                  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                                            ViewGroup.LayoutParams.MATCH_PARENT))
			val id = viewModel!!.getItemId(i)
			viewModel?.let { viewModel ->
				val itemVM = viewModel.getOrCreateChild<ChildVM>(id)
				// Skips rebinding when the view already holds this item's view model.
				if (itemVM != null && ChildCV.viewModel != itemVM) {
					addChild(id, ChildCV)
					bindChildData(ChildCV, itemVM)
					if (this@AbstractPagerControlView.viewModel != null) {
						// Attach runs before the bind, and detach runs right after it.
						ListControlViewModel2.onChildAttached(itemVM)
					}
					ChildCV.unsafeBind(itemVM, lifecycleOwner, secondaryOwner)
					if (this@AbstractPagerControlView.viewModel != null) {
						ListControlViewModel2.onChildDetached(itemVM)
					}
				}
			}
			// Registers the id whether or not binding ran above.
			addChild(viewModel!!.getItemId(i), ChildCV)
			activeViews.add(ChildCV)
			return ChildCV
		}
	}

	companion object {
		@JvmStatic
		fun bindChildData(itemCV: BaseControlView<*, *>, itemVM: BaseViewModel) {

		}
	}
}
