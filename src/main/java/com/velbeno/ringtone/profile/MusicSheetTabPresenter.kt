/*
 * Shows a profile tab with two paged lists of music sheets, the created ones and the favourite
 * ones, each in its own section with a loading-more row. The tab model holds both list models as
 * children keyed by the RecyclerView ids, and binding the model attaches page listeners and
 * load-more controllers to them. Page events drive one shared tips container and the visibility of
 * each section. Favourite pages are requested from the created list's refresh callback once
 * hasMore2() on the created list is false, so favourites fill in after the created sheets.
 */
package com.velbeno.ringtone.profile

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.loadmore.LoadMoreController
import com.kwai.loadmore.PageRefreshHelper
import com.lsjwzh.widget.TipsContentContainer
import com.solmetix.android.ringtone.R
import com.velbeno.app.error.ErrorReporter
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.paging.PageListener
import com.velbeno.ringtone.profile.controlviews.CreatedMusicSheetListViewModel
import com.velbeno.ringtone.profile.controlviews.FavMusicSheetListViewModel
import com.velbeno.ringtone.profile.controlviews.MusicSheetTabControlViewModel
import com.velbeno.ringtone.profile.controlviews.ProfileMusicSheetListControlView
import com.velbeno.ringtone.refresh.SlideRefreshHelper
import com.velbeno.ringtone.util.findViewById
import com.velbeno.utility.ViewUtils

/**
 * pullToZoomRefreshable is given to PageRefreshHelper together with the created list model only,
 * so a pull refresh reloads the created list, and the favourite list is reset from that list's
 * callback.
 */
class MusicSheetTabPresenter(private val parent: ViewGroup, private val pullToZoomRefreshable: SlideRefreshHelper) : ViewPresenter<MusicSheetTabControlViewModel, View>() {
    /**
     * isLoadMoreEnabled reads the row's visibility, so it is true only between showLoading and the
     * next showTips or hideLoading.
     */
    class FavMusicSheetLoadingCallback(private val presenter: MusicSheetTabPresenter) : LoadMoreController.LoadMoreTips {
        override fun showTips() {
            presenter.favMusicSheetLoadingMoreView.visibility = View.GONE
        }

        override fun showLoading() {
            presenter.favMusicSheetLoadingMoreView.visibility = View.VISIBLE
        }

        override val isLoadMoreEnabled: Boolean
            get() = presenter.favMusicSheetLoadingMoreView.visibility == View.VISIBLE
    }

    /**
     * Same row switching as the favourite callback, applied to the created list's loading-more
     * row.
     */
    class MyMusicSheetLoadingCallback(private val presenter: MusicSheetTabPresenter) : LoadMoreController.LoadMoreTips {
        override fun showTips() {
            presenter.myMusicSheetLoadingMoreView.visibility = View.GONE
        }

        override fun showLoading() {
            presenter.myMusicSheetLoadingMoreView.visibility = View.VISIBLE
        }

        override val isLoadMoreEnabled: Boolean
            get() = presenter.myMusicSheetLoadingMoreView.visibility == View.VISIBLE
    }

    class MyMusicSheetListCallback(private val presenter: MusicSheetTabPresenter) : PageListener {

        /**
         * When the created list starts loading, the tab shows loading with both sections hidden.
         * The favourite list is emptied and its response cleared, so the favourite load that
         * follows starts from a blank list. A false value changes nothing.
         */
        override fun onLoadStateChanged(isLoading: Boolean) {
            if (isLoading) {
                presenter.tipsContainer.showLoading()
                presenter.myMusicSheetContainer.visibility = View.GONE
                presenter.favMusicSheetContainer.visibility = View.GONE
                presenter.getFavMusicSheetListViewModel()?.apply {
                    response = null
                    items.value.clear()
                    items.refresh()
                }
            }
        }

        override fun onRefreshStateChanged(isRefreshing: Boolean) {
            if (isRefreshing) {
                refreshEmptyState(presenter)
                // refreshEmptyState runs first, so the section is made visible before the adapter
                // redraws.
                presenter.myMusicSheetRecyclerView.adapter?.notifyDataSetChanged()
            }
            // Once the created sheets have no more pages, continue with the favourite sheets.
            presenter.getMyMusicSheetListViewModel()?.apply {
                if (!hasMore2()) {
                    presenter.getFavMusicSheetListViewModel()?.loadNextPage()
                }
            }
        }

        /**
         * A created-list failure puts the whole tab into the error state. A favourite failure only
         * hides its own section. Both hide the two loading rows.
         */
        override fun onLoadFailed(isLoading: Boolean, error: Throwable) {
            presenter.tipsContainer.showError()
            presenter.myMusicSheetContainer.visibility = View.GONE
            presenter.hideLoading()
            ErrorReporter.report(error)
        }
    }

    class FavMusicSheetListCallback(private val presenter: MusicSheetTabPresenter) : PageListener {
        override fun onLoadStateChanged(isLoading: Boolean) {
        }

        override fun onRefreshStateChanged(isRefreshing: Boolean) {
            if (isRefreshing) {
                refreshEmptyState(presenter)
                presenter.favMusicSheetRecyclerView.adapter?.notifyDataSetChanged()
            }
        }

        override fun onLoadFailed(isLoading: Boolean, error: Throwable) {
            // Content stays shown, so created sheets that are already loaded remain visible.
            presenter.tipsContainer.showContent()
            presenter.favMusicSheetContainer.visibility = View.GONE
            presenter.hideLoading()
            ErrorReporter.report(error)
        }
    }


    val myMusicSheetRecyclerView: RecyclerView  by findViewById(R.id.myMusicSheetRecyclerView)
    val favMusicSheetRecyclerView: RecyclerView  by findViewById(R.id.favMusicSheetRecyclerView)
    val myMusicSheetLoadingMoreView: View by findViewById(R.id.myMusicSheetLoadingMoreView)
    val favMusicSheetLoadingMoreView: View by findViewById(R.id.favMusicSheetLoadingMoreView)
    val myMusicSheetContainer: View by findViewById(R.id.myMusicSheetContainer)
    val favMusicSheetContainer: View by findViewById(R.id.favMusicSheetContainer)
    /**
     * A single tips container at the layout root holds the loading, empty, error and content
     * states for both lists.
     */
    val tipsContainer: TipsContentContainer by findViewById(R.id.root)

    /**
     * Both child models must exist by this point, because the !! calls throw otherwise, even
     * though the earlier lines skip a missing model.
     */
    override fun onModelBound(vm: MusicSheetTabControlViewModel) {
        getMyMusicSheetListViewModel()?.apply {
            PageRefreshHelper(pullToZoomRefreshable, this).activate()
        }
        getMyMusicSheetListViewModel()?.listeners?.add(MyMusicSheetListCallback(this))
        getFavMusicSheetListViewModel()?.listeners?.add(FavMusicSheetListCallback(this))

        LoadMoreController(MyMusicSheetLoadingCallback(this), myMusicSheetRecyclerView, getMyMusicSheetListViewModel()!!).attach()
        LoadMoreController(FavMusicSheetLoadingCallback(this), favMusicSheetRecyclerView, getFavMusicSheetListViewModel()!!).attach()
    }



    /** Hides the loading-more rows of both lists. */
    fun hideLoading() {
        myMusicSheetLoadingMoreView.visibility = View.GONE
        favMusicSheetLoadingMoreView.visibility = View.GONE
    }

    fun getMyMusicSheetListViewModel(): CreatedMusicSheetListViewModel? {
        // The key is the RecyclerView id widened to Long, matching the ids used in init. A missing
        // child gives null, but a child of another type makes the cast throw.
        return model?.getChild(R.id.myMusicSheetRecyclerView.toLong()) as CreatedMusicSheetListViewModel?
    }

    fun getFavMusicSheetListViewModel(): FavMusicSheetListViewModel? {
        return model?.getChild(R.id.favMusicSheetRecyclerView.toLong()) as FavMusicSheetListViewModel?
    }

    override fun createView(): View {
        return ViewUtils.inflate(parent, R.layout.user_music_sheet_tab)
    }

    /**
     * Each RecyclerView gets a control view registered under its own id. The getters look up the
     * child models with these same ids.
     */
    init {
        addChild(R.id.myMusicSheetRecyclerView, ProfileMusicSheetListControlView(myMusicSheetRecyclerView))
        addChild(R.id.favMusicSheetRecyclerView, ProfileMusicSheetListControlView(favMusicSheetRecyclerView))
    }


    companion object {
        // Updates the empty tips and the visibility of both sheet sections.
        private fun refreshEmptyState(presenter: MusicSheetTabPresenter) {
            // The empty tips appear only when both models report loading and both item lists are
            // empty. A missing model or a null items value makes the test false.
            if (presenter.getFavMusicSheetListViewModel()?.isLoading() == true && presenter.getMyMusicSheetListViewModel()?.isLoading() == true && presenter.getFavMusicSheetListViewModel()?.items?.value?.isEmpty() == true
                && presenter.getMyMusicSheetListViewModel()?.items?.value?.isEmpty() == true) {
                presenter.tipsContainer.showEmpty()
            }
            // A non-empty list shows content and its section, while an empty one only hides its
            // section. For example, 3 created sheets and 0 favourites gives content shown, the
            // created section visible and the favourite section gone. A null items value leaves
            // its section unchanged.
            presenter.getMyMusicSheetListViewModel()?.items?.value?.let {
                if (it.isEmpty()) {
                    presenter.myMusicSheetContainer.visibility = View.GONE
                } else {
                    presenter.tipsContainer.showContent()
                    presenter.myMusicSheetContainer.visibility = View.VISIBLE
                }
            }
            presenter.getFavMusicSheetListViewModel()?.items?.value?.let {
                if (it.isEmpty()) {
                    presenter.favMusicSheetContainer.visibility = View.GONE
                } else {
                    presenter.tipsContainer.showContent()
                    presenter.favMusicSheetContainer.visibility = View.VISIBLE
                }
            }
        }
    }
}
