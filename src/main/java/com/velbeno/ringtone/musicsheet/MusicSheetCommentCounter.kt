/*
 * Keeps one observable comment count per music sheet, so every observer of a sheet sees the same
 * number. The first call for a sheet creates a holder seeded from counts.commentCount. Increment
 * and decrement change the sheet's own counts first, then post that value. Keys are held weakly,
 * so an entry goes away once the sheet object is no longer referenced elsewhere.
 */
package com.velbeno.ringtone.musicsheet

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import com.kwai.app.common.utils.BooleanLiveData
import com.velbeno.ringtone.entity.MusicSheet
import java.util.WeakHashMap

object MusicSheetCommentCounter {
    private val commentCounts = WeakHashMap<MusicSheet, BooleanLiveData<Long>>()

    fun observeCommentCount(musicSheet: MusicSheet, lifecycleOwner: LifecycleOwner, observer: Observer<Long>) {
        ensureCommentCounter(musicSheet)
        commentCounts[musicSheet]!!.observe(lifecycleOwner, observer)
    }
    fun incrementCommentCount(musicSheet: MusicSheet) {
        ensureCommentCounter(musicSheet)
        musicSheet.counts?.let {
            it.commentCount = it.commentCount + 1
        }
        // The posted value is read back from the sheet, so holder and entity agree; for example, 4
        // becomes 5 on the sheet, then 5 is posted.
        commentCounts[musicSheet]!!.postValue(musicSheet.counts.commentCount)
    }
    fun decrementCommentCount(musicSheet: MusicSheet) {
        ensureCommentCounter(musicSheet)
        musicSheet.counts?.let {
            it.commentCount  = it.commentCount -1
        }
        commentCounts[musicSheet]!!.postValue(musicSheet.counts.commentCount)
    }

    /**
     * Lookup uses MusicSheet equality, so equal sheet objects share one holder, seeded from
     * whichever arrived first.
     */
    private fun ensureCommentCounter(musicSheet: MusicSheet) {
        if (commentCounts[musicSheet] == null) {
            commentCounts.put(musicSheet, BooleanLiveData<Long>(musicSheet.counts.commentCount))
        }
    }
}
