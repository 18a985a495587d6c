/*
 * Drives the search history panel: a flow of past search words with a delete-all button, a flow of
 * hot search words, and the panel's own visibility. reload registers LiveData observers on the
 * bound SearchControlViewModel for history, for the hotWords of its
 * RecommendHotWordsControlViewModel child, and for showPage, so each later change redraws the
 * matching part. Both flows use createSearchWordView, whose tags call setSearchKeyword on the
 * model when tapped. Delete-all empties the history in place, saves it to preferences and
 * republishes it.
 */
package com.velbeno.ringtone.search.controlviews

import android.arch.lifecycle.Observer
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.kwai.kt.extensions.findView
import com.kwai.widget.common.DesignStateImageView
import com.kwai.widget.common.XFlowLayout
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.search.controlviews.model.RecommendHotWordsControlViewModel
import com.velbeno.ringtone.search.controlviews.model.SearchControlViewModel
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ResourceUtils

class SearchHistoryControlView(rootView: View) : SimpleViewPresenter<SearchControlViewModel, View>(rootView) {

    /**
     * These four views are looked up once, when the presenter is built, so the root view must
     * contain all four ids.
     */
    private val historyTitleView = findView(R.id.historyStr) as TextView
    private val deleteAllButton = findView(R.id.deleteAll) as DesignStateImageView
    private val historyFlowLayout = findView(R.id.flowLayout) as XFlowLayout
    private val hotSearchFlowLayout = findView(R.id.searchHistoryHotSearchFlowLayout) as XFlowLayout

    override fun reload() {
        // With no model bound, no observers are registered, but the delete-all listener below is
        // still set.
        model?.also { controlViewModel ->
            controlViewModel.history.observe(lifecycleOwner, object : Observer<MutableList<String>> {
                override fun onChanged(t: MutableList<String>?) {
                    // A null list leaves the panel as it is; otherwise the tags are rebuilt in
                    // list order.
                    t?.also { words ->
                        historyFlowLayout.removeAllViews()

                        for (word in words) {
                            historyFlowLayout.addView(createSearchWordView(this@SearchHistoryControlView, word))
                        }

                        // Title, delete-all button and tags are shown or hidden together, so an
                        // empty history hides all three.
                        if (!words.isEmpty()) {
                            historyTitleView.visibility = View.VISIBLE
                            deleteAllButton.visibility = View.VISIBLE
                            historyFlowLayout.visibility = View.VISIBLE
                        } else {
                            historyTitleView.visibility = View.GONE
                            deleteAllButton.visibility = View.GONE
                            historyFlowLayout.visibility = View.GONE
                        }
                    }

                }
            })

            // The child model must be registered under the recommendHotWordsControlView id, or the
            // !! throws during reload. Hot word tags here call setSearchKeyword directly, unlike
            // HotSearchWordsControlView, which sets selectedWord.
            controlViewModel.getChild<RecommendHotWordsControlViewModel>(R.id.recommendHotWordsControlView.toLong())!!.hotWords
                    .observe(lifecycleOwner, object : Observer<List<String>> {
                        override fun onChanged(t: List<String>?) {
                            t?.also { hot_words ->
                                hotSearchFlowLayout.removeAllViews()

                                for (word in hot_words) {
                                    hotSearchFlowLayout.addView(createSearchWordView(this@SearchHistoryControlView, word))
                                }
                            }
                        }
                    })

            controlViewModel.showPage.observe(lifecycleOwner, object : Observer<SearchControlViewModel.ShowPage> {
                override fun onChanged(t: SearchControlViewModel.ShowPage?) {
                    // Reads the model's current value rather than t. The panel is visible only for
                    // the HISTORY page.
                    view.visibility = if (model?.showPage?.value == SearchControlViewModel.ShowPage.HISTORY) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE//不占位置
                    }
                }
            })
        }

        deleteAllButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                model?.also { controlViewModel ->
                    val historyWords = controlViewModel.history.value
                    // Clearing the same list object and passing it back to setValue still notifies
                    // observers, because LiveData dispatches on every setValue. The history
                    // observer then finds an empty list and hides the section.
                    if (historyWords != null) {
                        historyWords.clear()
                        // The emptied list is saved under the model's historyKey, so the stored
                        // history is cleared as well.
                        AppPreferences.getInstance().put(controlViewModel.historyKey, historyWords)
                        controlViewModel.history.setValue(historyWords)
                    }
                }
            }
        })
    }

    internal class HistoryWordClickListener(private val presenter: SearchHistoryControlView, private val word: String) : View.OnClickListener {

        override fun onClick(v: View) {
            // Does nothing if the presenter has no model at the time of the tap.
            presenter.model?.setSearchKeyword(word)
        }
    }

    companion object {

        /**
         * Builds the same tag look as the hot words view: 12 dp side padding, 2 dp top and bottom
         * padding, and centered 12 sp text. A tap searches for the word through the presenter's
         * model.
         */
        fun createSearchWordView(presenter: SearchHistoryControlView, word: String): TextView {
            val wordView = AppCompatTextView(presenter.activity)
            wordView.apply {
                background = DesignDrawables2.colorDrawable(R.color.color_FFFFFF, 100)
                setPadding(DisplayUtils.dip2px(context, 12f), DisplayUtils.dip2px(context, 2f),
                        DisplayUtils.dip2px(context, 12f), DisplayUtils.dip2px(context, 2f))
                gravity = Gravity.CENTER
                setTextColor(ResourceUtils.getColor(R.color.color_99A9BF))
                textSize = 12f
                text = word
                setOnClickListener(HistoryWordClickListener(presenter, word))
            }

            return wordView
        }
    }
}
