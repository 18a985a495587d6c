package com.lorrenia.commonmodel.model

import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * One playable track as stored in the database: an online ringtone (onlineId) or a local audio
 * file (localId).
 */
class Music : BaseModel() {
    var id: Long = 0
    var onlineId: Long? = null
    var localId: Long? = null
    var title: String = ""
    var artist: String? = null
    var album: String? = null
    var url: String? = null
    var duration: Long = 0
    var localFilePath: String? = null
    var isLiked: Boolean = false
    var isDownloaded: Boolean = false

    /** The file on the device to play, if there is one. */
    val localPath: String?
        get() = localFilePath

    val isLocal: Boolean
        get() = localId != null

    companion object {
        fun findById(id: Long): Music? =
            (SQLite.select() from Music::class where Music_Table.id.eq(id)).querySingle()

        fun findByOnlineId(onlineId: Long): Music? =
            (SQLite.select() from Music::class where Music_Table.net_id.eq(onlineId)).querySingle()

        fun findByLocalId(localId: Long): Music? =
            (SQLite.select() from Music::class where Music_Table.local_id.eq(localId)).querySingle()
    }
}
