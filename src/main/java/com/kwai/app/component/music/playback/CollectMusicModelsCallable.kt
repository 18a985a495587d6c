/*
 * Turns playable items into Track rows and saves them, reusing a stored row when one matches the
 * item's id. Only ringtone feeds and audio files are mapped, and any other kind is dropped. The
 * built list keeps input order and is returned after it has been handed to the transaction chain.
 */
package com.kwai.app.component.music.playback

import com.kwai.app.component.music.PlayableItem
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import com.lorrenia.commonmodel.entity.MusicTable
import com.lorrenia.commonmodel.entity.Track
import com.lorrenia.commonmodel.utils.querySingleOrNull
import com.velbeno.media.AudioFile
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.getFirstCdnUrl

import java.util.concurrent.Callable

/**
 * 将 [items] 中的铃声和本地音频转换为数据库 model，并在一个事务中逐个处理
 */
class CollectMusicModelsCallable(private val items: List<PlayableItem<Any>>) : Callable<List<Track>?> {

    override fun call(): List<Track>? {
        // An empty input, or one with only unknown kinds, yields an empty list, never null.
        val modelList = items.mapNotNull {
            val realItem = it.realItem
            when (realItem) {
                is RingtoneFeed -> {
                    val feed = realItem
                    // Matches on netId against the feed id, and falls back to a new Track when no
                    // row is found.
                    val model =
                            SQLite.select()
                                    .from(Track::class.java)
                                    .where(MusicTable.netId.eq(feed.idLong))
                                    .querySingleOrNull()
                                    ?: Track()
                    model.remoteId = feed.idLong
                    model.label = feed.title
                    // Here title takes userInfo.nickName while label takes the feed title.
                    model.title = feed.userInfo.nickName
                    model.visible = feed.isLiked
                    model.description = getFirstCdnUrl(feed)
                    // For ringtones size holds the duration, while audio files store their own
                    // size.
                    model.size = feed.storeParam.duration

                    model
                }
                is AudioFile -> {
                    val feed = realItem
                    // Local files are matched on MusicTable.localId, but the value is written into
                    // parentId below.
                    val model =
                            SQLite.select()
                                    .from(Track::class.java)
                                    .where(MusicTable.localId.eq(feed.localId))
                                    .querySingleOrNull()
                                    ?: Track()
                    model.parentId = feed.localId
                    model.label = feed.name
                    model.title = feed.title
                    model.url = feed.url
                    model.mimeType = feed.mimeType
                    model.size = feed.size

                    model
                }
                else -> null
            }

        }
        FlowManager.b(Track::class.java)
                .a(SaveModelsTransaction(modelList))

        return modelList
    }

    class SaveModelsTransaction(val models: Collection<Any>) : ITransaction {
        override fun execute(db: DatabaseWrapper) {
            // Each model is cast to BaseModel, so an element of any other type throws
            // ClassCastException and stops the loop.
            models.forEach { (it as BaseModel).a(db) }
        }
    }
}
