/*
 * An abstract fragment that shows a paged, pull-to-refresh list of items with an optional title
 * bar. onCreateView inflates the layout and stores its views, then onViewCreated binds a lazily
 * built list control view to a lazily built page view model. The view model gets each page from
 * requestPage and builds one child view model per item through createViewModel. The control view
 * takes its recycler, root, tips container and refresh presenter from the fragment's fields, and
 * hands item creation and binding to createItemView and bindItem.
 */
package com.velbeno.ringtone.recyclerfragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.app.controlviews.v2.RefreshablePageListControlView2
import com.kwai.common.refresh.Refreshable
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.retrofit.response.CursorResponse
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.pulltorefresh.PullToRefreshPresenter
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView
import io.reactivex.Observable

abstract class RecyclerFragment<DataItem, ChildVM : BaseViewModel, ChildCV : BaseControlView<ChildVM, *>> :
    RightInFrameFragment() {

    companion object {
        /**
         * Called each time a page is bound to the list control view; does nothing here.
         */
        @JvmStatic
        protected fun reset() {

        }
    }

    /**
     * Built on first access, which onViewCreated makes after onCreateView has set the lateinit
     * views these overrides return; reading them any earlier throws.
     */
    val listControlView: RefreshablePageListControlView2<DataItem, ChildVM, ChildCV, PageListControlViewModel2<ChildVM, DataItem>> by lazy {
        object :
            RefreshablePageListControlView2<DataItem, ChildVM, ChildCV, PageListControlViewModel2<ChildVM, DataItem>>() {

            override fun createRecyclerView(): RecyclerView {
                return recyclerView
            }

            override fun createView(): View {
                return pageRootView
            }

            override fun createTipsContainer(): AppTipsRecyclerViewContainer? {
                return tipsContainer
            }

            override fun createChildControlView(vg: ViewGroup, viewType: Int): BaseControlView<*, *> {
                // Every child view comes from createItemView, so the cast to ChildCV in
                // onBindChild holds.
                return this@RecyclerFragment.createItemView(vg)
            }

            override fun bindPage(vm: PageListControlViewModel2<ChildVM, DataItem>) {
                super.bindPage(vm)
                // Runs the companion's no-op hook after the base class binds the page.
                reset()
            }

            override fun onBindChild(itemCV: BaseControlView<*, *>, itemVM: BaseViewModel, pos: Int) {
                super.onBindChild(itemCV, itemVM, pos)
                this@RecyclerFragment.bindItem(itemCV as ChildCV, itemVM as ChildVM)
            }

            override fun createRefreshable(): Refreshable {
                return PullToRefreshPresenter(refreshScrollView)
            }

        }
    }

    val listControlViewModel: PageListControlViewModel2<ChildVM, DataItem> by lazy {
        object : PageListControlViewModel2<ChildVM, DataItem>() {
            override fun createRequest(): Observable<out CursorResponse<DataItem>> {
                // Passes this view model to the subclass, so its request can read from it.
                return this@RecyclerFragment.requestPage(this)
            }

            override fun createChild(id: Long): BaseViewModel {
                // The `!!` throws a NullPointerException when no item is mapped to the id.
                val item = idToItemMap[id]!!
                return this@RecyclerFragment.createViewModel(item)
            }

        }
    }


    abstract fun requestPage(vm: PageListControlViewModel2<ChildVM, DataItem>): Observable<out CursorResponse<DataItem>>

    abstract fun createViewModel(dataItem: DataItem): ChildVM
    /**
     * Hook called after the base binding for each item position; it does nothing by default.
     */
    open fun bindItem(itemCV: ChildCV, itemVM: ChildVM) {
    }

    /**
     * Assigned only when shouldShowTitleBar returns true.
     */
    private lateinit var titleBarControlView: TitleBarPresenter

    private val titleBarViewModel = SimpleTitleBarControlViewModel()
    lateinit var pageRootView: LinearLayout
    lateinit var refreshScrollView: AppPullToRefreshScrollView
    var tipsContainer: AppTipsRecyclerViewContainer? = null
    lateinit var recyclerView: RecyclerView
    lateinit var titleBarView: View
    lateinit var divider: View


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Whatever layout getLayoutId returns must have a LinearLayout root and contain the ids
        // looked up below, or the cast or later lookups fail.
        pageRootView = inflater.inflate(getLayoutId(), container, false) as LinearLayout
        refreshScrollView = pageRootView.findViewById(R.id.refreshScrollView)
        // Nullable, so refresh and the tips container override can cope with a layout lacking this
        // view.
        tipsContainer = pageRootView.findViewById(R.id.ptr_refreshTargetView)
        recyclerView = pageRootView.findViewById(R.id.tcc_contentView)
        titleBarView = pageRootView.findViewById(R.id.titleBarView)
        divider = pageRootView.findViewById(R.id.divider)

        // Runs after every view field is set, because setupRecyclerView reads pageRootView and
        // refreshScrollView.
        setupRecyclerView(recyclerView)

        return pageRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The subclass may also configure the title bar view model here before it is bound.
        if (shouldShowTitleBar(titleBarViewModel)) {
            titleBarView.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE

            titleBarControlView = TitleBarPresenter(titleBarView)
            controlViewProvider(this).bind(titleBarControlView, titleBarViewModel)
            titleBarViewModel.attachToFragment(this)
        } else {
            titleBarView.visibility = View.GONE
            // The divider is hidden or shown together with the title bar.
            divider.visibility = View.GONE
        }

        // This first read of both lazy properties creates the list objects.
        controlViewProvider(this).bind(listControlView, listControlViewModel)
    }

    abstract fun createItemView(parent: ViewGroup): ChildCV


    abstract fun shouldShowTitleBar(vm: SimpleTitleBarControlViewModel): Boolean

    open fun getLayoutId(): Int {
        return R.layout.recycler_fragment
    }

    open fun setupRecyclerView(recyclerView: RecyclerView) {
        val dividerHeight = recyclerView.resources.getDimensionPixelSize(R.dimen.common_divider_height)
        // Item spacing uses the shared divider height dimension, in pixels.
        recyclerView.addItemDecoration(DividerItemDecoration(dividerHeight))
        recyclerView.layoutManager =
                SafeLinearLayoutManager(pageRootView.context, RecyclerView.VERTICAL, false)
        // Links the pull-to-refresh container to the list so it can follow the list's scrolling.
        refreshScrollView.bindScrollableView(recyclerView)


    }

    fun refresh() {
        // Any tip being shown is hidden before the view model reloads its pages.
        tipsContainer?.hideTips()
        listControlViewModel.reload()
    }

}
