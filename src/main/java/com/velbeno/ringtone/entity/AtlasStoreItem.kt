/*
 * Serializable item with full and thumbnail CdnNode lists plus a width and height that start at
 * zero; the fixed serialVersionUID keeps serialized forms compatible.
 */
package com.velbeno.ringtone.entity

import java.io.Serializable

class AtlasStoreItem : Serializable {
  var cdnList = ArrayList<CdnNode>()

  var thumbnailCdnList = ArrayList<CdnNode>()

  var width = 0

  var height = 0

  companion object {
    private const val serialVersionUID = 4769088768153607002L
  }
}
