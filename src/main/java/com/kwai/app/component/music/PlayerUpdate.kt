package com.kwai.app.component.music

import com.lorrenia.commonmodel.model.Music
import io.reactivex.Observable

/** A source of musics the player loads its list from. */
interface PlayerUpdate {
    fun hasMore(): Boolean

    fun load(): Observable<List<Music>>
}

/** Empties the player's list. */
class ResetPlayerUpdate : PlayerUpdate {
    override fun hasMore() = false

    override fun load(): Observable<List<Music>> = Observable.just(emptyList())
}
