/*
 * Builds a pull-to-refresh list screen. onCreateView inflates the layout, looks up its views, lets
 * setupRecyclerView configure the recycler, and shows or binds the title bar only when hasTitleBar
 * says so. It then creates a list control view and a list view model and binds them together. The
 * control view hands item creation and binding back to the fragment's hooks, and the view model's
 * page list gets each page from requestData. Subclasses must supply requestData, hasTitleBar and
 * createItemControl.
 */
package com.velbeno.ringtone.recyclerfragment

import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.kwai.app.common.SwipeDismissFragment
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlView
import com.kwai.app.ringtone.controlviews.common.RefreshableListControlViewModel
import com.kwai.app.ringtone.controlviews.common.SafeLinearLayoutManager
import com.kwai.app.ringtone.controlviews.common.SimpleTitleBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.TitleBarControlView
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.loadmore.RefreshController.RefreshTarget
import com.kwai.retrofit.paging.RetrofitPageList
import com.kwai.retrofit.response.CursorResponse
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.refresh.PullRefreshHelper
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView
import io.reactivex.Observable

abstract class BaseRecyclerFragment<RESPONSE : CursorResponse<MODEL>, MODEL> : SwipeDismissFragment() {

    /**
     * The lateinit view fields are set in onCreateView and throw if read before it runs.
     */
    lateinit var rootView: LinearLayout

    lateinit var refreshScrollView: AppPullToRefreshScrollView

    /**
     * Stays null until onCreateView; while it is null, refresh skips showLoading.
     */
    var refreshContainer: AppTipsRecyclerViewContainer? = null

    lateinit var recyclerView: RecyclerView

    lateinit var titleBarView: View

    lateinit var divider: View

    var itemListControlViewModel: RefreshableListControlView<MODEL>? = null

    var listViewModel: RefreshableListControlViewModel<MODEL>? = null


    /**
     * Handed to hasTitleBar so a subclass can configure it; it is bound to the title bar only when
     * hasTitleBar returns true.
     */
    private val titleBarViewModel = SimpleTitleBarControlViewModel()
    private lateinit var titleBarControlView: TitleBarControlView


    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), viewGroup, false)
        // The layout's root must be a LinearLayout or this cast throws ClassCastException, so any
        // getLayoutId override has to keep that.
        rootView = view as LinearLayout
        refreshScrollView = rootView.findViewById(R.id.refreshScrollView)
        refreshContainer = rootView.findViewById(R.id.ptr_refreshTargetView)
        recyclerView = rootView.findViewById(R.id.tcc_contentView)
        titleBarView = rootView.findViewById(R.id.titleBarView)
        divider = rootView.findViewById(R.id.divider)
        // Runs after rootView and refreshScrollView are assigned, because both the default setup
        // and the grid setup read them.
        setupRecyclerView(recyclerView)
        if (hasTitleBar(titleBarViewModel)) {
            titleBarView.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE
            titleBarControlView = TitleBarControlView(titleBarView)
            controlViewProvider().bind(titleBarControlView, titleBarViewModel)
            titleBarViewModel.attachToFragment(this)
        } else {
            titleBarView.visibility = View.GONE
            divider.visibility = View.GONE
        }
        val container: AppTipsRecyclerViewContainer = rootView.findViewById(R.id.ptr_refreshTargetView)
        itemListControlViewModel = object : RefreshableListControlView<MODEL>(container) {
            @CallSuper
            override fun reload() {
                // On each reload, onListLoaded runs after the base reload has finished.
                super.reload()
                onListLoaded()
            }

            override fun createItemView(vg: ViewGroup, viewType: Int): ViewPresenter<out ListItemViewModel<MODEL>, out View> {
                return createItemControl(vg)
            }

            override fun createItemViewModel(vg: ViewGroup, viewType: Int): ListItemViewModel<MODEL> {
                return this@BaseRecyclerFragment.createItemViewModel(vg)
            }

            override fun bindItem(itemCV: ViewPresenter<out ListItemViewModel<MODEL>, out View>, itemVM: ListItemViewModel<MODEL>) {
                this@BaseRecyclerFragment.bindItem(itemCV, itemVM)
            }

            override fun createRefreshCallback(): RefreshTarget {
                return PullRefreshHelper(refreshScrollView)
            }
        }
        listViewModel = object : RefreshableListControlViewModel<MODEL>() {
            override fun createPageList(): RetrofitPageList<out CursorResponse<MODEL>, MODEL> {
                return object : RetrofitPageList<RESPONSE, MODEL>() {
                    override fun createRequest(): Observable<RESPONSE> {
                        // Reads the listViewModel field when each request is created, not when the
                        // page list is built.
                        return requestData(listViewModel)
                    }
                }
            }
        }
        controlViewProvider().bind(itemListControlViewModel, listViewModel)
        return rootView
    }

    /**
     * Called for each page request; the returned Observable<RESPONSE> supplies that page.
     */
    abstract fun requestData(listViewModel: RefreshableListControlViewModel<MODEL>?): Observable<RESPONSE>


    /**
     * Return true to show the title bar and divider and bind titleBarViewModel; return false to
     * hide both.
     */
    abstract fun hasTitleBar(titleBarViewModel: SimpleTitleBarControlViewModel): Boolean

    open fun onListLoaded() {}

    /**
     * By default every row gets a plain ListItemViewModel; the ViewGroup argument is not used
     * here.
     */
    open fun createItemViewModel(vg: ViewGroup): ListItemViewModel<MODEL> {
        return ListItemViewModel<MODEL>()
    }

    abstract fun createItemControl(viewGroup: ViewGroup): ViewPresenter<out ListItemViewModel<MODEL>, out View>

    /**
     * Called for each item pair the list control view binds; the default does nothing.
     */
    open fun bindItem(itemCV: ViewPresenter<out ListItemViewModel<MODEL>, out View>, itemVM: ListItemViewModel<MODEL>) {}

    /**
     * By default this sets up a vertical list with common_divider_height spacing and attaches it
     * to the pull-to-refresh scroll view. It reads rootView, so it cannot run before onCreateView
     * assigns it.
     */
    open fun setupRecyclerView(recyclerView: RecyclerView) {
        val dimensionPixelSize = recyclerView.resources.getDimensionPixelSize(R.dimen.common_divider_height)
        recyclerView.addItemDecoration(ListSpacingDecoration(dimensionPixelSize))
        val context = rootView.context
        val linearLayoutManager = SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        refreshScrollView.attachRecyclerView(recyclerView)
    }

    open fun getLayoutId(): Int {
        return R.layout.recycler_fragment
    }

    /**
     * Shows the loading tip, then refreshes the page list, which asks requestData for pages again;
     * before onCreateView both fields are null and nothing happens.
     */
    fun refresh() {
        refreshContainer?.showLoading()
        listViewModel?.pageList?.refresh()
    }
}
