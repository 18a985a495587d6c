/*
 * Sends search result show and click events to BizLog, at most once per feed id for each kind,
 * until clearRecords empties the sets. The methods are synchronized on the object, so the
 * check-then-add on each set can't interleave across threads.
 */
package com.velbeno.ringtone.search.controlviews

import android.os.Bundle
import com.kwai.bizlog.BizLog
import com.velbeno.ringtone.entity.RingtoneFeed

/**
 * 搜索埋点
 */
object SearchEventReporter {
    /**
     * Holds the ids already reported as shown. The search word is not part of the key, so a feed
     * shown under "a" and later under "b" is logged only once.
     */
    private val showedFeedIds = HashSet<String>()
    private val clickedFeedIds = HashSet<String>()

    /**
     * 上报某个视频在搜索列表中被曝光
     */
    @Synchronized
    fun reportItemShow(ringtoneFeed: RingtoneFeed, searchWord: String) {
        if (!showedFeedIds.contains(ringtoneFeed.id)) {
            showedFeedIds.add(ringtoneFeed.id)
            BizLog.logEventWithParams("MUSIC_SEARCH_RESULT_ITEM_SHOW", Bundle().apply {
                putString("id", ringtoneFeed.id)
                putString("searchWord", searchWord)
            })
        }
    }

    /**
     * 上报某个视频在搜索列表中被点击
     */
    @Synchronized
    fun reportItemClick(ringtoneFeed: RingtoneFeed, searchWord: String) {
        if (!clickedFeedIds.contains(ringtoneFeed.id)) {
            clickedFeedIds.add(ringtoneFeed.id)
            BizLog.logEventWithParams("MUSIC_SEARCH_RESULT_ITEM_CLICK", Bundle().apply {
                putString("id", ringtoneFeed.id)
                putString("searchWord", searchWord)
            })
        }
    }

    /**
     * 清空所有记录
     */
    @Synchronized
    fun clearRecords() {
        // Empties both sets, so the next show and the next click of any feed are logged again.
        showedFeedIds.clear()
        clickedFeedIds.clear()
    }
}
