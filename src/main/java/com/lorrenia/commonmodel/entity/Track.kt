/*
 * A deletable DBFlow model holding ids, title, URL, size, MIME type, visibility, label and
 * description, plus a delete hook.
 */
package com.lorrenia.commonmodel.entity

import com.lorrenia.commonmodel.base.DeleteHookModel

class Track : DeleteHookModel() {
    var serverId: Long = 0
    var remoteId: Long? = null
    var parentId: Long? = null
    internal var status: Int = 0
    var title: String? = null
    var url: String? = null
    var size: Long = 0
    var mimeType: String? = null
    var visible: Boolean = false

    internal var lastTouched: Long = 0

    internal var createdTime: Long = 0

    var label: String = ""
    var description: String = ""

    /**
     * Runs before every delete: lastTouched always gets the current millis, and createdTime is
     * overwritten only when serverId is 0. A record with serverId 5 keeps its createdTime.
     */
    override fun beforeDelete() {
        lastTouched = System.currentTimeMillis()
        if (serverId != 0L) return
        createdTime = System.currentTimeMillis()
    }

    val isRemoteIdNull: Boolean
        get() = remoteId == null

    companion object {

    }
}
