/*
 * One page of comment notifications for cursor paging: getItems returns notifies, and getCursor
 * returns pcursor, which hasMore passes to CursorUtils.hasMore to decide whether another page
 * exists.
 */
package com.velbeno.ringtone.entity

import com.kwai.retrofit.utils.CursorUtils
import com.kwai.retrofit.response.CursorResponse

class CommentNotifyResponse : CursorResponse<CommentNotifyItem> {
  val notifies = ArrayList<CommentNotifyItem>()

  val pcursor = ""

  override fun getItems(): List<CommentNotifyItem> {
    return notifies
  }

  override fun hasMore(): Boolean {
    return CursorUtils.hasMore(getCursor())
  }

  override fun getCursor(): String {
    return pcursor
  }
}
