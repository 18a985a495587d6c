/*
 * Fills a flow layout with tappable hot search word tags. When a RecommendHotWordsControlViewModel
 * is bound, the view fetches the hot words from the API on an IO thread. It hands the result to
 * the model on the main thread through HotWordsConsumer and watches the model's hotWords, so each
 * change rebuilds the tags. Tapping a tag writes its word into the model's selectedWord. The
 * pending request is disposed when a new model is bound or when the lifecycle owner is destroyed.
 */
package com.velbeno.ringtone.search.controlviews

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.View
import com.kwai.widget.common.XFlowLayout
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.search.controlviews.model.RecommendHotWordsControlViewModel
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ResourceUtils
import com.kwai.retrofit.response.ResponseMapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HotSearchWordsControlView(private val flowLayout: XFlowLayout) : SimpleViewPresenter<BaseViewModel, View>(flowLayout) {

    /**
     * Holds the in-flight hot words request, so it can be cancelled on rebind or destroy.
     */
    private var hotWordsDisposable: Disposable? = null

    /**
     * Registered on the lifecycle owner at bind time. On ON_DESTROY it cancels the request, so a
     * late response isn't delivered after the view is gone.
     */
    private val destroyObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            hotWordsDisposable?.dispose()
        }
    }

    override fun onModelBound(controlViewModel: BaseViewModel) {
        // Only a RecommendHotWordsControlViewModel is accepted; any other model fails this cast
        // before anything is bound.
        controlViewModel as RecommendHotWordsControlViewModel

        super.onModelBound(controlViewModel)

        // Cancels the previous bind's request first, so at most one fetch runs and an old response
        // can't reach the new model.
        hotWordsDisposable?.dispose()
        lifecycleOwner.lifecycle.addObserver(destroyObserver)
        // Only the success path gets the model; the error consumer gets the application context
        // alone and shows the failure as a toast.
        hotWordsDisposable = ApiManager.apiService
                .getHotSearchWords()
                .map(ResponseMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RecommendHotWordsControlViewModel.HotWordsConsumer(controlViewModel),
                        ErrorToastConsumer(Application.getAppContext()))

        // The tags are built from the LiveData rather than from the response directly, so they
        // follow any later hotWords update and stop updating when the lifecycle owner ends.
        controlViewModel.hotWords.observe(lifecycleOwner, HotWordsObserver(controlViewModel))
    }

    //热门关键词列表变化时，重新生成关键词标签
    private inner class HotWordsObserver<T> constructor(private val model: RecommendHotWordsControlViewModel) : Observer<T> {

        /**
         * A null list does nothing and keeps the current tags. A non-null list replaces every tag,
         * so an empty list clears the layout.
         */
        override fun onChanged(t: T?) {
            (t as List<String>?)?.also { hotWords ->
                flowLayout.removeAllViews()

                for (word in hotWords) {
                    flowLayout.addView(AppCompatTextView(activity).apply {
                        background = DesignDrawables2.colorDrawable(R.color.color_FFFFFF, 100)
                        // Adds 12 dp of padding left and right and 2 dp at top and bottom,
                        // converted to pixels for the tag's context.
                        setPadding(DisplayUtils.dip2px(context, 12f), DisplayUtils.dip2px(context, 2f),
                                DisplayUtils.dip2px(context, 12f), DisplayUtils.dip2px(context, 2f))
                        gravity = Gravity.CENTER
                        setTextColor(ResourceUtils.getColor(R.color.color_99A9BF))
                        textSize = 12f
                        text = word
                        // Each tag gets its own listener that holds its word, so a tap reports
                        // that tag's text.
                        setOnClickListener(HotWordClickListener(word))
                    })
                }
            }
        }

        inner class HotWordClickListener(private val word: String) : View.OnClickListener {

            override fun onClick(v: View) {
                // LiveData setValue must run on the main thread, which holds for view click
                // callbacks.
                model.selectedWord.setValue(word)
            }
        }
    }
}
