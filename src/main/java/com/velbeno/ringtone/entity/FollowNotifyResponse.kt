/*
 * Page of follow notifications for cursor paging: getItems exposes notifies, and hasMore hands the
 * pcursor value returned by getCursor to CursorUtils.hasMore.
 */
package com.velbeno.ringtone.entity

import com.kwai.retrofit.utils.CursorUtils
import com.kwai.retrofit.response.CursorResponse

class FollowNotifyResponse : CursorResponse<FollowNotifyItem> {
  val notifies = ArrayList<FollowNotifyItem>()

  val pcursor = ""

  override fun getItems(): List<FollowNotifyItem> {
    return notifies
  }

  override fun hasMore(): Boolean {
    return CursorUtils.hasMore(getCursor())
  }

  override fun getCursor(): String {
    return pcursor
  }
}
