/*
 * Logs search result show and click events at most once per item id, tracking ids in two sets held
 * by a singleton. clearShownItems empties both sets, so the next round logs again. Every method is
 * synchronized on the object, so each check-then-add runs as one step.
 */
package com.velbeno.ringtone.search.controlviews

import android.os.Bundle
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.kanas.Utf8Sanitizer
import com.velbeno.ringtone.entity.RingtoneFeed

object SearchResultLogger {

  // Ids already reported, so each item is logged only once until cleared
  private val shownIds = HashSet<String>()

  /**
   * Clicked ids are kept apart from shown ids, so an item already logged as shown can still log
   * its first click.
   */
  private val clickedIds = HashSet<String>()

  @Synchronized
  fun logItemShow(ringtoneFeed: RingtoneFeed, searchWord: String) {
    if (shownIds.contains(ringtoneFeed.id)) return

    shownIds.add(ringtoneFeed.id)
    BizLogProxy.logEventWithParams("MUSIC_SEARCH_RESULT_ITEM_SHOW", Bundle().apply {
      putString("id", ringtoneFeed.id)
      // The search word goes through toSafeUtf8 before logging, while the id is sent as it is.
      putString("searchWord", Utf8Sanitizer.toSafeUtf8(searchWord))
    })
  }

  @Synchronized
  fun logItemClick(ringtoneFeed: RingtoneFeed, searchWord: String) {
    if (clickedIds.contains(ringtoneFeed.id)) return

    clickedIds.add(ringtoneFeed.id)
    BizLogProxy.logEventWithParams("MUSIC_SEARCH_RESULT_ITEM_CLICK", Bundle().apply {
      putString("id", ringtoneFeed.id)
      putString("searchWord", Utf8Sanitizer.toSafeUtf8(searchWord))
    })
  }

  @Synchronized
  fun clearShownItems() {
    // This clears clickedIds as well, so a repeat click after this call is logged again.
    shownIds.clear()
    clickedIds.clear()
  }
}
