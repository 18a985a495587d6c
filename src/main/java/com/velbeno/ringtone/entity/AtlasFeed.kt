/*
 * Serializable feed entry whose fields all start with non-null defaults except sourceInfo, so only
 * sourceInfo needs a null check.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class AtlasFeed : Serializable {
  var id = ""

  var author = UserProfile()

  var publishTime: Long = 0

  var isLiked = false

  var atlasStoreItems = ArrayList<AtlasStoreItem>()

  var title = ""

  var counts = RingtoneCount()

  var sourceInfo: SourceInfo? = null

  var musicStoreParam = RingtoneFeedStoreParam()
}
