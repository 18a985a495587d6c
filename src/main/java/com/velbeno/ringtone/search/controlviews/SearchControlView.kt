/*
 * Drives the search history panel: it renders saved search words and recommended hot words as two
 * rows of chips, and shows the root only while showPage is HISTORY. It observes three sources: the
 * model's history, the hotWords of a child RecommendHotWordsControlViewModel looked up by id, and
 * showPage. A tap on a history or hot chip logs a click event with its 1-based position and passes
 * the word to setSearchKeyword. The delete button calls clearHistory. Both rows build their chips
 * through createWordView, so they share one look.
 */
package com.velbeno.ringtone.search.controlviews

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.DesignStateImageView
import com.kwai.widget.common.XFlowLayout
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.search.controlviews.model.RecommendHotWordsControlViewModel
import com.velbeno.ringtone.search.controlviews.model.SearchControlViewModel
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ScreenUtils

class SearchControlView(rootView: View) : ViewControlView<SearchControlViewModel, View>(rootView) {

  private val historyTextView: TextView = findView(R.id.historyStr)

  private val deleteAllButton: DesignStateImageView = findView(R.id.deleteAll)

  private val historyFlowLayout: XFlowLayout = findView(R.id.flowLayout)

  private val hotFlowLayout: XFlowLayout = findView(R.id.searchHistoryHotSearchFlowLayout)

  override fun onBindViewModel(vm: SearchControlViewModel) {
    // The observers are attached only when viewModel is already set at this point.
    viewModel?.let {
      it.history.observe(lifecycleOwner, SearchHistoryObserver(this))
      // The child model is looked up by the layout id converted to Long, and the !! throws if no
      // child is registered under that id.
      val hotSearchFlowLayoutVM = it.getChild<RecommendHotWordsControlViewModel>(R.id.hotSearchFlowLayout.toLong())!!
      hotSearchFlowLayoutVM.hotWords.observe(lifecycleOwner, SearchHotWordsObserver(this))
      it.showPage.observe(lifecycleOwner, object : Observer<SearchControlViewModel.ShowPage> {
        override fun onChanged(t: SearchControlViewModel.ShowPage?) {
          updateVisibility(t)
        }

        fun updateVisibility(showPage: SearchControlViewModel.ShowPage?) {
          // Visibility is read from the current showPage value. Any value other than HISTORY, null
          // included, makes the root INVISIBLE, which hides it but keeps its layout space.
          rootView.visibility = if (viewModel?.showPage?.value == SearchControlViewModel.ShowPage.HISTORY) View.VISIBLE else View.INVISIBLE
        }

      })
    }



    deleteAllButton.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        viewModel?.clearHistory()
      }

    })
  }

  /**
   * Builds one chip with 12dp horizontal and 2dp vertical padding and centred 12sp text. The
   * caller sets the tag and the click listener.
   */
  private fun createWordView(word: String): TextView {
    val hotWordView = AppCompatTextView(fragmentActivity)
    hotWordView.background = DesignDrawables2.colorDrawable(R.color.color_FFFFFF, 100)
    hotWordView.setPadding(ScreenUtils.dip2px(hotWordView.context, 12.0f), ScreenUtils.dip2px(hotWordView.context, 2.0f), ScreenUtils.dip2px(hotWordView.context, 12.0f), ScreenUtils.dip2px(hotWordView.context, 2.0f))
    hotWordView.gravity = Gravity.CENTER
    hotWordView.setTextColor(ColorUtils.getColor(R.color.color_99A9BF))
    hotWordView.textSize = 12f
    hotWordView.text = word
    return hotWordView
  }

  class SearchHistoryObserver(val controlView: SearchControlView) : Observer<MutableList<String>> {
    override fun onChanged(historyWords: MutableList<String>?) {
      showHistoryWords(historyWords)
    }

    fun showHistoryWords(historyWords: List<String>?) {
      // A null list keeps the existing chips and their visibility, while an empty list clears the
      // row and hides the header, the delete button and the row.
      if (historyWords == null) return

      controlView.historyFlowLayout.removeAllViews()

      historyWords.withIndex().forEach { v ->
        val hotWordView = controlView.createWordView(v.value)
        // The 1-based position is stored in the tag and read back through v.tag when clicked, so
        // the second word logs "2".
        hotWordView.tag = v.index + 1
        hotWordView.setOnClickListener(SearchHistoryClickListener(v.value, this))

        controlView.historyFlowLayout.addView(hotWordView)
      }

      // The header, the delete-all button and the row are always shown or hidden together,
      // depending only on whether any history exists.
      if (historyWords.isNotEmpty()) {
        controlView.historyTextView.visibility = View.VISIBLE
        controlView.deleteAllButton.visibility = View.VISIBLE
        controlView.historyFlowLayout.visibility = View.VISIBLE
      } else {
        controlView.historyTextView.visibility = View.GONE
        controlView.deleteAllButton.visibility = View.GONE
        controlView.historyFlowLayout.visibility = View.GONE
      }
    }

    class SearchHistoryClickListener(val word: String, val observer: SearchHistoryObserver) : View.OnClickListener {
      override fun onClick(v: View) {
        BizLogProxy.logEventWithParams("CLICK_HISTORY_SEARCH_WORD", Bundle().apply {
          putString("position", v.tag.toString())
          putString("search_word", word)
        })
        // If viewModel is null at tap time, only the log event is sent.
        observer.controlView.viewModel?.setSearchKeyword(word)
      }
    }
  }


  class SearchHotWordsObserver(val controlView: SearchControlView) : Observer<List<String>> {
    override fun onChanged(hotWords: List<String>?) {
      showHotWords(hotWords)
    }

    fun showHotWords(hotWords: List<String>?) {
      // A null list leaves the previous hot chips in place, and unlike the history row, an empty
      // list changes no visibility.
      if (hotWords == null) return

      controlView.hotFlowLayout.removeAllViews()

      hotWords.withIndex().forEach { v ->
        val hotWordView = controlView.createWordView(v.value)
        hotWordView.tag = v.index + 1
        hotWordView.setOnClickListener(SearchHotWordClickListener(v.value, this))

        controlView.hotFlowLayout.addView(hotWordView)
      }
    }

    class SearchHotWordClickListener(val word: String, val observer: SearchHotWordsObserver) : View.OnClickListener {
      override fun onClick(v: View) {
        // This uses the same event name as the chip taps in RecommendHotWordsControlView, but here
        // the word goes to setSearchKeyword instead of selectedWord.
        BizLogProxy.logEventWithParams("CLICK_HOT_SEARCH_WORD", Bundle().apply {
          putString("position", v.tag.toString())
          putString("search_word", word)
        })
        observer.controlView.viewModel?.setSearchKeyword(word)
      }
    }
  }

}
