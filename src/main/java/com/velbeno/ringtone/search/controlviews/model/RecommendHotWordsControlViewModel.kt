/*
 * Loads the hot search words from the API and publishes them through the hotWords LiveData. The
 * request runs on the io scheduler and its result is delivered on the main thread, where LiveData
 * values may be set. Failures go to ErrorConsumer with the application context.
 */
package com.velbeno.ringtone.search.controlviews.model

import android.arch.lifecycle.MutableLiveData
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.response.SearchHotWordsResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class RecommendHotWordsControlViewModel: BaseViewModel() {
    val hotWords: MutableLiveData<List<String>> = MutableLiveData()
    val selectedWord: MutableLiveData<String> = MutableLiveData()
    fun loadHotWords() {
        ApiServiceManager.apiService.hotSearchWords
                .map(ModelUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    hotWords.value = it.words
                }, ErrorConsumer(Application.getAppContext()))
    }

    /** Puts the words of a hot-words answer into [RecommendHotWordsControlViewModel.hotWords]. */
    class HotWordsConsumer(private val model: RecommendHotWordsControlViewModel) : Consumer<SearchHotWordsResponse> {
        /**
         * Sets value directly, so accept must be called on the main thread.
         */
        override fun accept(response: SearchHotWordsResponse) {
            model.hotWords.value = response.words
        }
    }
}
