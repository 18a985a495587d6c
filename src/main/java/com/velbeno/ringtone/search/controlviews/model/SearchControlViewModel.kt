/*
 * Holds the state shared across the search screen: the shown page, the keyword, the search word,
 * the result tabs and a history saved in PreferenceStore under historyKey. The constructor
 * registers child view models for the hot-word and music-sheet views and loads the saved history.
 * addToHistory and clearHistory change the list in place, save it, then reassign it so that
 * observers are notified.
 */
package com.velbeno.ringtone.search.controlviews.model

import android.arch.lifecycle.MutableLiveData
import android.support.v4.app.Fragment
import com.kwai.app.common.utils.BooleanLiveData
import com.kwai.app.ringtone.controlviews.common.ListControlViewModel
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.search.SearchMusicListFragment
import com.velbeno.ringtone.search.UserSearchResultFragment
import com.velbeno.utility.TextUtils

class SearchControlViewModel: BaseViewModel() {
    val historyKey = "search_history"
    private val historyList = MutableLiveData<MutableList<String>>()
    val history: MutableLiveData<MutableList<String>>
        get() = historyList
    val showPage = BooleanLiveData(ShowPage.RECOMMEND) // 默认显示推荐
    val searchKeyword = MutableLiveData<String>() // 搜索关键词

    // 搜索结果
    var searchWord: String = ""
    val fragmentClasses: MutableLiveData<MutableList<Class<out Fragment>>>  = MutableLiveData()// 结果tab
    val pageIndex: MutableLiveData<Int> = MutableLiveData() // // tab index

    init {
        addChild(R.id.recommendHotWordsControlView.toLong(),
                RecommendHotWordsControlViewModel()
        )
        addChild(R.id.recommendMusicSheetListControlView.toLong(),
                ListControlViewModel<MusicSheet>()
        )
        // The empty list is set first only so that its javaClass can name the type to read back;
        // the stored list then replaces it, with a new ArrayList as the default.
        historyList.value = ArrayList()
        historyList.value = PreferenceStore.getValueWithDefault(historyKey, historyList.value!!.javaClass, ArrayList())
        searchKeyword.value = ""
        pageIndex.value = 0
        fragmentClasses.value = ArrayList()
        // Tab order puts the music results first and the user results second, and pageIndex starts
        // at 0.
        fragmentClasses.value!!.addAll(listOf<Class<out Fragment>>(SearchMusicListFragment::class.java, UserSearchResultFragment::class.java))

    }

    fun addToHistory(searchStr: String) {
        if (!TextUtils.isEmpty(searchStr)) {
            val colls = historyList.value
            if(colls != null) {
                // Removing and then inserting at 0 moves a repeated word to the front without
                // duplicating it, e.g. [a, b, c] plus b gives [b, a, c]. The list has no size
                // limit.
                colls.remove(searchStr)
                colls.add(0, searchStr)
                PreferenceStore.putValue(historyKey, colls)
                historyList.value = colls
            }
        }
    }

    fun clearHistory() {
        val colls = historyList.value
        if(colls != null) {
            colls.clear()
            PreferenceStore.putValue(historyKey, colls)
            historyList.value = colls
        }
    }

    fun setShowPage(page: ShowPage) {
        showPage.value = page
    }

    fun setSearchKeyword(str: String) {
        searchKeyword.value = str
    }

    enum class ShowPage {RECOMMEND, HISTORY, SEARCH_RESULT}
}
