/*
 * Supplies the play-list dialog's paged list from the music player's current queue rather than
 * from a network call, and builds one item view model per entry id.
 */
package com.velbeno.ringtone.home.playlist

import android.os.Handler
import android.os.Looper
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.ringtone.play.UnstablePlayableListResponse
import io.reactivex.Observable

class PlayListControlViewModel : PageListControlViewModel2<PlayListItemControlViewModel, PlayableItem<*>>() {
    override fun createRequest(): Observable<out CursorResponse<PlayableItem<*>>> {
        return Observable.create<CursorResponse<PlayableItem<*>>> { emitter ->
            // The player's list is read and emitted on the main thread
            Handler(Looper.getMainLooper()).post(Runnable {
                // Each request yields exactly one response holding every item the player currently
                // has, emitted once and then completed; a null page list only skips the reload,
                // and no error is ever signalled.
                val response = UnstablePlayableListResponse()
                MusicListPlayer.getInstance().getPageList()?.reload()
                response.feeds.addAll(MusicListPlayer.getInstance().getAllItems())
                emitter.onNext(response)
                emitter.onComplete()
            })
        }
    }

    override fun createChild(id: Long): PlayListItemControlViewModel {
        // The id must already be present in idToItemMap, otherwise the not-null assertion throws.
        val item = idToItemMap[id]!!
        return PlayListItemControlViewModel(item)
    }
}
