/*
 * Builds a Music record for each playable item whose real item is a RingtoneFeed or AudioItem,
 * reusing a stored row when one matches and creating a new one otherwise. Each record is filled
 * from the item's fields. The list is then wrapped in a SaveModelsTransaction, which runs over it
 * with the database wrapper, and returned.
 */
package com.kwai.app.component.music.extensions

import com.kwai.app.component.music.PlayableItem
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import com.lorrenia.commonmodel.model.Music
import com.lorrenia.commonmodel.model.Music_Table
import com.lorrenia.commonmodel.utils.queryOrNull
import com.velbeno.media.AudioItem
import com.velbeno.ringtone.entity.FeedHelper
import com.velbeno.ringtone.entity.RingtoneFeed
import java.util.concurrent.Callable

/**
 * 同步列表内的播放信息.记录每首歌曲的播放记录
 */
class SyncPlayableItemsCallable(private val items: List<PlayableItem<*>>) : Callable<List<Music>> {
    override fun call(): List<Music> {
        val record = items
                .map {
                    val realItem = it.realItem
                    // A feed is matched on net_id and an audio item on local_id. When queryOrNull
                    // gives null, a new empty Music is used, and any other type yields null.
                    val playbackRecord = when (realItem) {
                        is RingtoneFeed -> {
                            val id = realItem.idLong
                            (SQLite.select()
                                    from Music::class
                                    where Music_Table.net_id.eq(id))
                                    .queryOrNull()
                                    ?: Music()
                        }
                        is AudioItem -> {
                            val id = realItem.id
                            (SQLite.select()
                                    from Music::class
                                    where Music_Table.local_id.eq(id))
                                    .queryOrNull()
                                    ?: Music()
                        }
                        else -> null
                    }
                    // apply returns the same record, so the map emits the looked-up or new Music
                    // with these fields overwritten. Other types stay null and are removed by
                    // filterNotNull, e.g. [feed, audio, other] gives two records in that order.
                    when (realItem) {
                        is RingtoneFeed -> playbackRecord?.apply {
                            onlineId = realItem.idLong
                            syncTime = realItem.idLong
                            name = realItem.title
                            title = realItem.userInfo.nickName
                            isPinned = realItem.isLiked
                            category = FeedHelper.categoryOf(realItem)
                        }
                        is AudioItem -> playbackRecord?.apply {
                            localId = realItem.id
                            name = realItem.name
                            title = realItem.artist
                            url = realItem.url
                            path = realItem.path
                        }
                        else -> null
                    }
                }.filterNotNull()
        FlowManager.b(Music::class.java)
                .a(SaveModelsTransaction(record))
        return record
    }

    class SaveModelsTransaction(private val models: Collection<*>) : ITransaction {
        override fun execute(db: DatabaseWrapper) {
            // Each element is cast to BaseModel, so an element of any other type throws
            // ClassCastException and stops the loop.
            models.forEach {
                (it as BaseModel).a(db)
            }
        }

    }
}
