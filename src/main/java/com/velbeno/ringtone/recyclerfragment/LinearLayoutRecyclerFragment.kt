/*
 * Provides an abstract fragment that shows a vertical, pull-to-refresh, paged list. onCreateView
 * inflates the layout and finds its views by fixed ids. onViewCreated then binds the optional
 * title bar and binds a lazily built list control view to a lazily built list view model. The view
 * model gets each page from requestPage and builds child view models with createViewModel. The
 * control view creates and fills item views through createItemView and bindItem, while clearItems
 * and reloadItems act on that view model and reset the tips container.
 */
package com.velbeno.ringtone.recyclerfragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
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
import com.kwai.ui.refresh.RefreshSource as RefreshController
import com.kwai.kt.extensions.viewModelBinder
import com.kwai.retrofit.response.CursorResponse
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.BaseControlView as ControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.refresh.SwipeRefreshPresenter as SwipeRefreshController

import io.reactivex.Observable

/**
 * DataItem is the raw page element, ChildVM is the per-item view model built from it, and ChildCV
 * is the item view bound to that view model.
 */
abstract class LinearLayoutRecyclerFragment<DataItem, ChildVM : BaseViewModel, ChildCV : ControlView<ChildVM, out View>> :
    RightInFrameFragment() {

    /**-----------------------实现此页面所需的子类-----------------------*/
    /**
     * @return 返回此列表的布局, note 你需要保证 id 相同
     */
    open fun getLayoutId() = R.layout.linear_recycler_fragment

    /**
     * @return 返回根据数据项创建的子 ViewModel
     */
    protected abstract fun createViewModel(dataItem: DataItem): ChildVM

    /**
     * @return 发出一个请求，携带分页数据
     */
    abstract fun requestPage(pageVM: PageListControlViewModel2<ChildVM, DataItem>): Observable<out CursorResponse<DataItem>>

    /**
     * 如果由子类提供附加数据，通过这个钩子来进行数据绑定
     */
    protected open fun bindItem(itemCV: ChildCV, itemVM: ChildVM) {

    }

    /*** 是否展示顶部 Title Bar*/
    abstract fun shouldShowTitleBar(vm: SimpleTitleBarControlViewModel): Boolean

    /*** 当此页面的 ViewModel 绑定上时*/
    protected open fun onViewModelBound() {}

    /*** 创建列表项的 ControlView*/
    abstract fun createItemView(vg: ViewGroup, i: Int): ChildCV

    /**---------------------------此页面默认实现不需要修改----------------------*/

    var tipsContainer: AppTipsRecyclerViewContainer? = null
    /**
     * These lateinit views are assigned only in inflatePageView, so reading them before
     * onCreateView has run throws UninitializedPropertyAccessException.
     */
    lateinit var pageRootView: LinearLayout
    lateinit var refreshScrollView: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var titleBarView: View
    lateinit var divider: View

    /**
     * Created together with the fragment, so shouldShowTitleBar can configure it before anything
     * is bound to it.
     */
    private val titleBarControlViewModel =
        SimpleTitleBarControlViewModel()
    /*** 在 onViewCreated 中初始化*/
    private lateinit var titleBarControlView: TitleBarPresenter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // pageRootView must be assigned here before it is returned as the fragment's view.
        inflatePageView(inflater, container)
        return pageRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title bar and list are bound only after onCreateView has filled the view fields that
        // both bindings read.
        bindTitleBar()
        bindListControlViewModel()
    }

    protected open fun setupRecyclerView(recyclerView: RecyclerView) {
        val lineHeight =
            recyclerView.resources.getDimensionPixelSize(R.dimen.common_divider_height)
        // The divider height resource is converted to pixels and applied as the spacing between
        // list items.
        recyclerView.addItemDecoration(ListSpacingDecoration(lineHeight))

        // The layout manager is built from pageRootView's context, so this method needs
        // pageRootView assigned first.
        val layoutManager =
            SafeLinearLayoutManager(
                pageRootView.context, LinearLayoutManager.VERTICAL, false
            )
        recyclerView.layoutManager = layoutManager
    }

    private fun inflatePageView(inflater: LayoutInflater, group: ViewGroup?) {
        // The root of any layout returned by getLayoutId must be a LinearLayout, or this cast
        // throws ClassCastException. The layout must also contain every id looked up below.
        pageRootView = inflater.inflate(getLayoutId(), group, false) as LinearLayout
        refreshScrollView = pageRootView.findViewById(R.id.refreshScrollView)
        tipsContainer = pageRootView.findViewById(R.id.ptr_refreshTargetView)
        recyclerView = pageRootView.findViewById(R.id.tcc_contentView)
        titleBarView = pageRootView.findViewById<View>(R.id.titleBarView)
        divider = pageRootView.findViewById(R.id.divider)
        // Called last, once pageRootView and recyclerView are both set.
        setupRecyclerView(recyclerView)
    }

    private fun bindTitleBar() {
        // When this returns false, titleBarControlView is never initialized and only the views are
        // hidden. The divider follows the title bar's visibility.
        if (shouldShowTitleBar(titleBarControlViewModel)) {
            titleBarView.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE
            titleBarControlView =
                    TitleBarPresenter(
                        titleBarView
                    )
            viewModelBinder().bind(titleBarControlView, titleBarControlViewModel)
            titleBarControlViewModel.attachToFragment(this)
        } else {
            titleBarView.visibility = View.GONE
            divider.visibility = View.GONE
        }
    }


    /**
     * First read in bindListControlViewModel, so it is built after the views exist. Each override
     * below reads the fragment's fields at call time, not when it is created.
     */
    val listControlView: RefreshablePageListControlView2<DataItem, ChildVM, ChildCV, PageListControlViewModel2<ChildVM, DataItem>> by lazy { createListControlView() }

    open fun createListControlView(): RefreshablePageListControlView2<DataItem, ChildVM, ChildCV, PageListControlViewModel2<ChildVM, DataItem>> {
        return object :
            RefreshablePageListControlView2<DataItem, ChildVM, ChildCV, PageListControlViewModel2<ChildVM, DataItem>>() {
            override fun getTipsRecyclerViewContainer(): TipsRecyclerViewContainer? {
                return this@LinearLayoutRecyclerFragment.tipsContainer
            }

            override val recyclerView: RecyclerView
                get() = this@LinearLayoutRecyclerFragment.recyclerView

            override fun getPageRoot(): View {
                return this@LinearLayoutRecyclerFragment.pageRootView
            }

            override fun createItemView(vg: ViewGroup, viewType: Int): ChildCV {
                return this@LinearLayoutRecyclerFragment.createItemView(vg, viewType)
            }

            /**
             * The base binding runs first, then the subclass hook.
             */
            override fun onViewModelBound(vm: PageListControlViewModel2<ChildVM, DataItem>) {
                super.onViewModelBound(vm)
                this@LinearLayoutRecyclerFragment.onViewModelBound()
            }

            /**
             * The base item binding runs first, so the subclass hook can add its extra data on top
             * of it.
             */
            override fun bindItem(itemCV: ChildCV, itemVM: ChildVM, position: Int) {
                super.bindItem(itemCV, itemVM, position)
                this@LinearLayoutRecyclerFragment.bindItem(itemCV, itemVM)
            }

            /**
             * Pull-to-refresh is driven by the SwipeRefreshLayout found in inflatePageView.
             */
            override fun createRefreshController(): RefreshController {
                return SwipeRefreshController(this@LinearLayoutRecyclerFragment.refreshScrollView)
            }
        }
    }

    val listControlViewModel: PageListControlViewModel2<ChildVM, DataItem> by lazy { createListControlViewModel() }

    @SuppressLint("StaticFieldLeak")
    open fun createListControlViewModel(): PageListControlViewModel2<ChildVM, DataItem> {
        return object : PageListControlViewModel2<ChildVM, DataItem>() {
            override fun createRequest(): Observable<out CursorResponse<DataItem>> {
                // Passes this view model itself, so requestPage builds each request from the
                // list's own paging object.
                return requestPage(this)
            }

            override fun createChild(id: Long): ChildVM {
                // Each child is built from the item stored under its id. If the id has no entry in
                // idToItemMap, the !! throws NullPointerException.
                return createViewModel(idToItemMap[id]!!)
            }
        }
    }

    /**
     * 绑定列表的 ControlViewModel，如此列表 ControlView 才会渲染数据到 View 上。
     */
    private fun bindListControlViewModel() {
        viewModelBinder().bind(listControlView, listControlViewModel)
    }

    /**
     * 清空列表
     */
    fun clearItems() {
        // A fresh empty list is posted instead of clearing the held one, so observers receive a
        // new list instance.
        val list = ArrayList(listControlViewModel.dataSource.value)
        list.clear()
        listControlViewModel.dataSource.postValue(list)
        if (tipsContainer != null) {
            tipsContainer!!.resetTips()
        }
    }

    /**
     * 重新加载列表数据
     */
    fun reloadItems() {
        // The tips are reset before reload so that any tip shown for the previous load is cleared
        // first.
        if (tipsContainer != null) {
            tipsContainer!!.resetTips()
        }
        listControlViewModel.reload()

    }


}
