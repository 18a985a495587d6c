/*
 * Fills a flow layout with one styled text chip per recommended hot word, and turns a tap on a
 * chip into a logged click plus a selection on the view model. Binding asks the model to load,
 * then attaches an observer that rebuilds every chip whenever hotWords delivers a list. Each chip
 * gets a click listener that logs the event and writes its word into the model's selectedWord,
 * where other code can pick it up.
 */
package com.velbeno.ringtone.search.controlviews

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.View
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.XFlowLayout
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.search.controlviews.model.RecommendHotWordsControlViewModel
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ScreenUtils

class RecommendHotWordsControlView(val hotSearchFlowLayout: XFlowLayout) : ViewControlView<RecommendHotWordsControlViewModel, XFlowLayout>(hotSearchFlowLayout) {

  override fun onBindViewModel(vm: RecommendHotWordsControlViewModel) {
    super.onBindViewModel(vm)
    // The load is requested before the observer is attached, so the chips appear whenever hotWords
    // next delivers a list to this lifecycle owner.
    vm.loadHotWords()
    vm.hotWords.observe(lifecycleOwner, RecommendHotWordsObserver(this, vm))
  }


  class RecommendHotWordsObserver(val controlView: RecommendHotWordsControlView, val model: RecommendHotWordsControlViewModel) : Observer<List<String>> {
    override fun onChanged(hotWords: List<String>?) {
      showHotWords(hotWords)
    }

    fun showHotWords(hotWords: List<String>?) {
      // A null list leaves the current chips as they are, while an empty list clears them all.
      if (hotWords == null) return

      controlView.hotSearchFlowLayout.removeAllViews()

      hotWords.withIndex().forEach { v ->
        val hotWordView = AppCompatTextView(controlView.fragmentActivity)
        hotWordView.background = DesignDrawables2.colorDrawable(R.color.color_FFFFFF, 100)
        hotWordView.setPadding(ScreenUtils.dip2px(hotWordView.context, 12.0f), ScreenUtils.dip2px(hotWordView.context, 2.0f), ScreenUtils.dip2px(hotWordView.context, 12.0f), ScreenUtils.dip2px(hotWordView.context, 2.0f))
        hotWordView.gravity = Gravity.CENTER
        hotWordView.setTextColor(ColorUtils.getColor(R.color.color_99A9BF))
        hotWordView.textSize = 12f
        hotWordView.text = v.value
        // The tag holds the 1-based position, so the third word gets tag 3; the click listener
        // logs it as "position".
        hotWordView.tag = v.index + 1
        hotWordView.setOnClickListener(RecommendHotWordClickListener(hotWordView, v.value, v.index, this))

        controlView.hotSearchFlowLayout.addView(hotWordView)
      }
    }

    class RecommendHotWordClickListener(val textView: AppCompatTextView, val word: String, val index: Int, val observer: RecommendHotWordsObserver) : View.OnClickListener {
      override fun onClick(v: View) {
        BizLogProxy.logEventWithParams("CLICK_HOT_SEARCH_WORD", Bundle().apply {
          putString("position", textView.tag.toString())
          putString("search_word", word)
        })
        // Beyond logging, setting selectedWord is the only effect a tap has here.
        observer.model.selectedWord.value = word
      }
    }
  }

}
