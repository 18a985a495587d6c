/*
 * Turns playable items into music records and saves them. Each item's underlying object is matched
 * to a stored record or given a new one, and its fields are then overwritten. Ringtone feeds match
 * by network id and local audio by local id. The records are saved together by SaveAllTransaction
 * and returned.
 */
package com.kwai.app.component.music.a

import com.kwai.app.component.music.PlayableItem
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import com.lorrenia.commonmodel.b.MusicModel
import com.lorrenia.commonmodel.b.MusicTable
import com.lorrenia.commonmodel.utils.ModelUtils
import com.velbeno.media.Audio
import com.velbeno.ringtone.entity.FeedUtils
import com.velbeno.ringtone.entity.RingtoneFeed
import java.util.concurrent.Callable

class SaveItemsCallable constructor(private val items: List<PlayableItem<*>>) : Callable<List<MusicModel>> {
    override fun call(): List<MusicModel> {
        // Find or create a music record for every ringtone feed or local audio item
        val list = items.map {
            var ret: MusicModel? = null
            // Only RingtoneFeed and Audio are handled; any other realItem leaves ret null, and
            // filterNotNull drops it.
            when (val item = it.realItem) {
                is RingtoneFeed -> {
                    // Reusing a matched record lets repeated saves of the same feed update it
                    // rather than add another.
                    ret = ModelUtils.querySingle(SQLite.select() from MusicModel::class where MusicTable.netId.eq(item.idLong))
                    if (ret == null) {
                        ret = MusicModel()
                    }
                    // netId is set even on a matched record, so a new record gets the key it was
                    // looked up by.
                    ret.netId = item.idLong
                    ret.title = item.title
                    ret.artist = item.userInfo.nickName
                    ret.liked = item.isLiked
                    ret.coverUrl = FeedUtils.getCoverUrl(item)

                }
                is Audio -> {
                    // Local audio is matched by localId instead of netId.
                    ret = ModelUtils.querySingle(SQLite.select() from MusicModel::class where MusicTable.localId.eq(item.id))
                    if (null == ret) {
                        ret = MusicModel()
                    }
                    ret.localId = item.id
                    ret.title = item.name
                    ret.artist = item.artist
                    ret.duration = item.duration
                    ret.path = item.path

                }
            }
            return@map ret
        }.filterNotNull()

        FlowManager.b(MusicModel::class.java).a(SaveAllTransaction(list))
        return list
    }

    /**
     * Every element of models must be a BaseModel, or the cast in execute throws
     * ClassCastException.
     */
    class SaveAllTransaction constructor(private val models: Collection<*>) : ITransaction {
        override fun execute(db: DatabaseWrapper) {
            models.forEach {
                (it as BaseModel).a(db)
            }
        }

    }
}
