/*
 * Shows the search page's recommendation panel. The panel has two child control views, one for hot
 * words in a flow layout and one for recommended music sheets in a list, both registered when the
 * panel is constructed. On binding, the panel shows or hides itself according to the shared
 * showPage value. It forwards a hot word picked in the hot-word child model to the parent model as
 * the search keyword. The "more" link opens the full hot music sheet list.
 */
package com.velbeno.ringtone.search.controlviews

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.XFlowLayout
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.musicsheet.HotMusicSheetListFragment
import com.velbeno.ringtone.search.controlviews.model.RecommendHotWordsControlViewModel
import com.velbeno.ringtone.search.controlviews.model.SearchControlViewModel

/**
 * 热门推荐
 */
class SearchRecommendControlView(rootView: View) : ViewControlView<SearchControlViewModel, View>(rootView) {
    private val hotSearchFlowLayout: XFlowLayout = findView(R.id.hotSearchFlowLayout)
    private val musicSheetMoreView: TextView = findView(R.id.musicSheetMoreView)
    private val recommendMusicSheetRecyclerView: RecyclerView = findView(R.id.recommendMusicSheetRecyclerView)

    /**
     * Children are registered in the constructor, so they are in place before any view model is
     * bound.
     */
    init {
        addChild(R.id.recommendTagsControlView.toLong(), RecommendHotWordsControlView(hotSearchFlowLayout))
        addChild(R.id.recommendMusicControlView.toLong(), RecommendMusicSheetControlView(recommendMusicSheetRecyclerView))
    }

    override fun onBindViewModel(viewModel: SearchControlViewModel) {
        super.onBindViewModel(viewModel)
        // The panel is visible from the moment of binding, before showPage delivers its first
        // value.
        rootView.visibility = View.VISIBLE
        this.viewModel?.showPage?.observe(lifecycleOwner, Observer {
            // Any showPage value other than RECOMMEND, including null, makes the panel INVISIBLE
            // rather than GONE, so it keeps its layout space.
            rootView.visibility = if (this.viewModel?.showPage?.value == SearchControlViewModel.ShowPage.RECOMMEND) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        })

        (viewModel.getChild<BaseViewModel>(R.id.hotSearchFlowLayout.toLong())!! as RecommendHotWordsControlViewModel).selectedWord.observe(
            lifecycleOwner, HotWordClickObserver(viewModel)
        )

        musicSheetMoreView.setOnClickListener {
            // The `!!` throws if the view has no hosting activity when the link is clicked.
            HotMusicSheetListFragment().start(fragmentActivity!!)
            BizLogProxy.logEvent("HOME_SEARCH")
        }
    }

    /**
     * 点击搜索热词
     */
    internal class HotWordClickObserver(
        private val model: SearchControlViewModel
    ) : Observer<String> {

        override fun onChanged(word: String?) {
            handleHotWordClick(word)
        }

        /**
         * A null word is ignored, so clearing selectedWord never resets the keyword.
         */
        fun handleHotWordClick(word: String?) {
            if (word != null) {
                model.setSearchKeyword(word)
            }
        }
    }
}
