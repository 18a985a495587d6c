/*
 * Shows the recommendation part of the search screen. It adds a hot-words view and a music-sheet
 * list as children, then links them to the bound SearchControlViewModel in onModelBound. When a
 * hot word is chosen in the child model, it becomes the parent's search keyword. The "more" link
 * opens a music sheet dialog and logs an event. The area is visible only while showPage is
 * RECOMMEND.
 */
package com.velbeno.ringtone.search.controlviews

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.kwai.kt.extensions.bindView
import com.kwai.bizlog.BizLog
import com.kwai.widget.common.XFlowLayout
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.musicsheet.MusicSheetDialog
import com.velbeno.ringtone.search.controlviews.model.RecommendHotWordsControlViewModel
import com.velbeno.ringtone.search.controlviews.model.SearchControlViewModel

class SearchControlsViewHolder(rootView: View) : SimpleViewPresenter<SearchControlViewModel, View>(rootView) {
    private val hotWordsLayout by bindView<XFlowLayout>(R.id.hotSearchFlowLayout)
    private val moreMusicSheetView by bindView<TextView>(R.id.musicSheetMoreView)
    private val musicSheetRecyclerView by bindView<RecyclerView>(R.id.recommendMusicSheetRecyclerView)

    init {
        addChild(R.id.recommendHotWordsControlView, HotSearchWordsControlView(hotWordsLayout))
        addChild(R.id.recommendMusicSheetListControlView, MusicSheetSearchControlView(musicSheetRecyclerView))
    }
    override fun onModelBound(vm: SearchControlViewModel) {
        super.onModelBound(vm)
        // The area is shown on every bind, and the showPage observer registered next may then hide
        // it.
        view.visibility = View.VISIBLE
        model?.showPage?.observe(lifecycleOwner,
                RecommendVisibilityObserver(this))
        (vm.getChild<RecommendHotWordsControlViewModel>(R.id.recommendHotWordsControlView.toLong()) as RecommendHotWordsControlViewModel).selectedWord
                .observe(lifecycleOwner, HotWordClickObserver(vm))
        moreMusicSheetView.setOnClickListener(MusicSheetClickListener(this))
    }

    class MusicSheetClickListener(val owner: SearchControlsViewHolder): View.OnClickListener {
        override fun onClick(v: View?) {
            // owner.activity!! throws if the holder has no activity when the link is clicked.
            MusicSheetDialog().show(owner.activity!!)
            BizLog.logEvent("HOME_SEARCH")
        }
    }

    class HotWordClickObserver(val model: SearchControlViewModel): Observer<String?> {
        override fun onChanged(t: String?) {
            // Null values are skipped, so a cleared selection keeps the current keyword.
            if (t != null) {
                model.setSearchKeyword(t)
            }
        }
    }

    class RecommendVisibilityObserver(val owner: SearchControlsViewHolder): Observer<SearchControlViewModel.ShowPage?> {
        override fun onChanged(t: SearchControlViewModel.ShowPage?) {
            // This reads the model's current showPage, not the delivered value. Any page other
            // than RECOMMEND, including null, makes the area INVISIBLE, so it still takes up
            // layout space.
            owner.view.visibility = if (owner.model?.showPage?.value == SearchControlViewModel.ShowPage.RECOMMEND) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }
}
