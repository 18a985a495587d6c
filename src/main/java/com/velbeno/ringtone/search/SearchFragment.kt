/*
 * Runs the search screen's enter and exit animations around its working controls. After the first
 * layout, a 200 ms scene transition swaps the title bar to the search layout. Only when that
 * transition ends are the search box, recommendations, history and results bound to one shared
 * SearchControlViewModel, along with a player bar that has its own model. Back press plays the
 * reverse: the divider and player hide, the content fades out and the title bar swaps to the
 * animation layout, then the page is dismissed. The view fields are set in onCreateView, which
 * must run before either animation.
 */
package com.velbeno.ringtone.search

import android.animation.ObjectAnimator
import android.os.Bundle
import android.support.transition.AutoTransition
import android.support.transition.Scene
import android.support.transition.Transition
import android.support.transition.TransitionListenerAdapter
import android.support.transition.TransitionManager
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.kwai.app.common.StatusBarFragment
import com.kwai.app.component.music.controlviews.BottomPlayerBarControlViewModel
import com.kwai.log.biz.setPageName
import com.kwai.kt.extensions.controlViewProvider
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.home.controlviews.HomePlayerBarControlView
import com.velbeno.ringtone.search.controlviews.SearchBoxControlView
import com.velbeno.ringtone.search.controlviews.SearchControlsViewHolder
import com.velbeno.ringtone.search.controlviews.SearchHistoryControlView
import com.velbeno.ringtone.search.controlviews.SearchResultViewHolder
import com.velbeno.ringtone.search.controlviews.model.SearchControlViewModel
import com.velbeno.utility.DisplayUtils

/**
 * 搜索界面
 *
 */
class SearchFragment : StatusBarFragment() {
    /**
     * These lateinit views are set in onCreateView; reading them earlier throws.
     */
    private lateinit var rootView: View
    private lateinit var sceneTitleBarView: ViewGroup
    private lateinit var contentContainerView: View
    private lateinit var titleBarLineView: View
    private lateinit var bottomPlayerContainer: View
    /**
     * One instance is given to all four search control views so that they share the same state.
     */
    private val searchControlViewModel = SearchControlViewModel()

    /**
     * The same duration is used for the enter transition, the exit transition and the content
     * fade.
     */
    private val animationDuration = 200L

    init {
        // The page name is set in the constructor, so it is in place before any lifecycle callback
        // runs.
        setPageName("HOME_SEARCH")
    }

    /**
     * This is called only after the enter transition ends, so the controls are bound against the
     * final title-bar layout.
     */
    private fun setupControlViews() {
        controlViewProvider()
            .bind(
                SearchBoxControlView(rootView.findViewById(R.id.titleBarView)),
                searchControlViewModel
            )
            .bind(
                SearchControlsViewHolder(rootView.findViewById(R.id.searchRecommendView)),
                searchControlViewModel
            )
            .bind(
                SearchHistoryControlView(rootView.findViewById(R.id.searchHistoryView)),
                searchControlViewModel
            )
            .bind(
                SearchResultViewHolder(rootView.findViewById(R.id.searchResultView)),
                searchControlViewModel
            )
            .bind(
                HomePlayerBarControlView(
                    rootView.findViewById(R.id.playerRootView),
                    DisplayUtils.dip2px(activity, 50f)
                ),
                BottomPlayerBarControlViewModel()
            )

        (context as FragmentActivity).window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.frag_search, container, false)
        sceneTitleBarView = rootView.findViewById(R.id.sceneTitleBarView)
        contentContainerView = rootView.findViewById(R.id.contentContainerView)
        titleBarLineView = rootView.findViewById(R.id.titleBarLineView)
        bottomPlayerContainer = rootView.findViewById(R.id.bottomPlayerContainer)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting delays the enter transition until the view has been attached and laid out.
        rootView.post(SearchTitleBarAnimator())
    }

    override fun onBackPressed(): Boolean {
        closeSearch()
        // Returning true consumes back; the page is dismissed later, when the closing transition
        // ends.
        return true
    }

    /** The closing transition has played: the page goes without a second animation. */
    private fun onSearchClosed() = dismissImmediately()

    fun closeSearch() {
        // getSceneForLayout caches one scene per container and layout, so repeated calls reuse it.
        val searchTitleScene = Scene.getSceneForLayout(
            sceneTitleBarView,
            R.layout.layout_search_animation_bar,
            rootView.context
        )
        val searchTextAnimateListener =
            AutoTransition().apply { setDuration(animationDuration) }
                .addListener(object : TransitionListenerAdapter() {
                    override fun onTransitionEnd(transition: Transition) {
                        super.onTransitionEnd(transition)
                        onSearchClosed()
                    }
                })
        // The divider and player bar are hidden at once because the title-bar transition does not
        // cover them.
        titleBarLineView.visibility = View.INVISIBLE
        bottomPlayerContainer.visibility = View.INVISIBLE

        // The fade runs alongside the transition over the same 200 ms.
        ObjectAnimator.ofFloat(contentContainerView, "alpha", 1.0f, 0f)
            .setDuration(animationDuration).start()
        // go replaces sceneTitleBarView's children with the scene layout and animates the change;
        // the listener then dismisses the page.
        TransitionManager.go(searchTitleScene, searchTextAnimateListener)
    }

    private inner class SearchTitleBarAnimator : Runnable {
        override fun run() {
            val searchTitleScene = Scene.getSceneForLayout(
                sceneTitleBarView,
                R.layout.layout_search_title_bar,
                rootView.context
            )
            val searchTextAnimateListener =
                AutoTransition().apply { setDuration(animationDuration) }
                    .addListener(object : TransitionListenerAdapter() {
                        override fun onTransitionEnd(transition: Transition) {
                            super.onTransitionEnd(transition)
                            // The fragment's view can be destroyed before the transition ends, and
                            // in that case no controls are bound.
                            if (view != null) {
                                setupControlViews()
                            }
                        }
                    })
            TransitionManager.go(searchTitleScene, searchTextAnimateListener)
        }
    }
}
