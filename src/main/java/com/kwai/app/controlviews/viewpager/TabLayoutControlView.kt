/*
 * Mirrors a ViewPagerControlViewModel into a TabLayout, making one tab per PagerItemFactory title
 * and letting pageIndex select the matching tab. onBindViewModel observes pageIndex and
 * dataSource, builds the tabs right away through onStart, and adds a one-shot layout listener that
 * selects tab 0. Each dataSource change rebuilds all tabs through rebuildTabs. tabLayout must be
 * assigned before the root view is created.
 */
package com.kwai.app.controlviews.viewpager

import android.arch.lifecycle.Observer
import android.graphics.Typeface
import android.support.design.widget.TabLayout
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewTreeObserver
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel

class TabLayoutControlView : BaseControlView<BaseViewModel, View>() {
	lateinit var tabLayout: TabLayout

	override fun createRootView(): View = tabLayout

	override fun onBindViewModel(vm0: BaseViewModel) {
		val vm = viewModel as ViewPagerControlViewModel
		vm.pageIndex.observe(lifecycleOwner,
		                     Observer<Int> { position ->
			                     val tab = tabLayout.selectedTabPosition
			                     // Selecting only when the tab differs avoids re-selecting the
			                     // current tab. A null position throws here.
			                     if (tab != position!!) {
				                     tabLayout.getTabAt(position)?.select()
			                     }
		                     }
		)

		val vm2 = viewModel as ViewPagerControlViewModel
		vm2.dataSource.observe(lifecycleOwner, Observer<List<Any?>> { rebuildTabs(this@TabLayoutControlView) })

		onStart()

		tabLayout.viewTreeObserver.addOnGlobalLayoutListener(FirstTabSelector())
	}

	private fun onStart() {
		tabLayout.removeAllTabs()
		// Requires a non-null dataSource value whose items are PagerItemFactory instances.
		val datas = (viewModel as ViewPagerControlViewModel?)?.dataSource?.value as List<PagerItemFactory>

		for (data in datas) {
			val tab = (rootView as TabLayout).newTab()
			val sequence = data.getTitle()
			val string = SpannableString(sequence)
			// Bold only while the tab is selected
			string.setSpan(object : StyleSpan(Typeface.BOLD) {

				override fun updateDrawState(ds: TextPaint) {
					// The check runs at draw time, so the bold follows the selection without the
					// span being rebuilt.
					if (tab.isSelected()) {
						super.updateDrawState(ds)
					}
				}
			}, 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			tab.text = string
			// Tabs are added unselected; selection comes from pageIndex or FirstTabSelector.
			tabLayout.addTab(tab, false)
		}
	}

	private inner class FirstTabSelector : ViewTreeObserver.OnGlobalLayoutListener {

		/**
		 * The listener removes itself, so tab 0 is selected only on the first layout after
		 * binding.
		 */
		override fun onGlobalLayout() {
			(rootView as TabLayout).viewTreeObserver.removeGlobalOnLayoutListener(this)

			(rootView as TabLayout).getTabAt(0)?.select()
		}
	}

	companion object {
		fun rebuildTabs(view: TabLayoutControlView) {
			view.onStart()
		}
	}
}
