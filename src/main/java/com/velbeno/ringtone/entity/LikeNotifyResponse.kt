/*
 * Page of like notifications for cursor paging: notifies is returned as the items, and pcursor is
 * returned as the cursor, which CursorUtils.hasMore uses to decide whether more pages remain.
 */
package com.velbeno.ringtone.entity

import com.kwai.retrofit.utils.CursorUtils
import com.kwai.retrofit.response.CursorResponse

class LikeNotifyResponse : CursorResponse<LikeNotifyItem> {
  val notifies = ArrayList<LikeNotifyItem>()

  val pcursor = ""

  override fun getItems(): List<LikeNotifyItem> {
    return notifies
  }

  override fun hasMore(): Boolean {
    return CursorUtils.hasMore(getCursor())
  }

  override fun getCursor(): String {
    return pcursor
  }
}
