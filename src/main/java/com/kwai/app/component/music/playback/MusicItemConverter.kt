/*
 * Builds a SyncRecord from the object a playable item wraps, reusing a stored row when one matches
 * and a new record otherwise. Ringtone feeds are matched on netId and audio items on localId, then
 * fields are overwritten from the item; any other type gives null.
 */
package com.kwai.app.component.music.playback

import com.kwai.app.component.music.PlayableItem
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.lorrenia.commonmodel.model.MusicTable
import com.lorrenia.commonmodel.model.SyncRecord
import com.lorrenia.commonmodel.utils.querySingleOrNull
import com.velbeno.media.AudioItem
import com.velbeno.ringtone.entity.IllegalCharPattern
import com.velbeno.ringtone.entity.RingtoneFeed

fun PlayableItem<*>.toMusicModel(): SyncRecord? {
    val item = this.realItem
    if (item is RingtoneFeed) {
        val groupId = item.idLong
        // Fields set in apply change only the returned object; nothing here saves the row.
        return (SQLite.select().from(SyncRecord::class).where(MusicTable.netId.eq(groupId)).querySingleOrNull()
                ?: SyncRecord()).apply {
            recordId = item.idLong
            this.groupId = item.idLong
            label = item.title
            title = item.userInfo.nickName
            checked = item.isLiked
            pinned = item.hasBeenDownload
            detail = IllegalCharPattern.buildDetail(item)
            position = item.storeParam.duration
        }
    } else if (item is AudioItem) {
        val groupId = item.localId
        return (SQLite.select().from(SyncRecord::class).where(MusicTable.localId.eq(groupId)).querySingleOrNull()
                ?: SyncRecord()).apply {
            this.recordId = item.localId.toLong()
            this.userId = item.localId.toLong()
            this.label = item.name
            this.title = item.title
            this.url = item.url
            this.tag = item.tag
            this.position = item.position
            // Local audio always comes back unchecked and pinned, whatever the matched row held.
            this.checked = false
            this.pinned = true
        }
    }
    // Items of any other type, including a null realItem, reach here.
    return null
}
