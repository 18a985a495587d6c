/*
 * Paged list model for a ringtone's top-level comments. The paging base class calls createRequest
 * for each page and createChild to turn each loaded item's identity into a
 * CommentListItemControlViewModel. Each of those items gets this list as its parent.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.common.rx.utils.emitAfter
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.entity.RingtoneFeed
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class CommentsListControlViewModel(val ringtone: RingtoneFeed) : PageListControlViewModel2<CommentListItemControlViewModel, RingtoneComment>() {

    override fun createChild(identity: Long): CommentListItemControlViewModel {
        return createItemViewModel(identity)
    }

    /**
     * Requires that the identity is already a key in idToItemMap; otherwise the !! throws a
     * NullPointerException.
     */
    fun createItemViewModel(identity: Long) = CommentListItemControlViewModel(ringtone, idToItemMap[identity]!!, this)

    /** Position of the comment in the loaded list, -1 when it is not there. */
    fun getCommentPosition(comment: RingtoneComment?): Int = getItems2().indexOf(comment)

    override fun createRequest(): Observable<out CursorResponse<RingtoneComment>> {
        // The first page sends a null cursor, and later pages send the cursor of the last
        // response. Each loaded comment is passed to its own fillReplytoUserModel before the page
        // is emitted.
        val observable = ApiManager.apiService
                .getRingtoneComments(ringtone.id, if (isFirstPage()) null else (lastResponse?.cursor), 30)
                .doOnNext { response ->
                    // attach the reply-to user to each loaded comment
                    response?.comments?.forEach {
                        it.fillReplytoUserModel(it)
                    }
                }
        // Only the first page goes through emitAfter(500L) and is observed on the main thread.
        // Later pages are returned with the scheduler of the request as it is.
        return if (isFirstPage()) {
            observable.emitAfter(500L)
                    .observeOn(AndroidSchedulers.mainThread())
        } else {
            observable
        }
    }
}
