/*
 * Manages the paged replies under one parent comment, using the parent's subComments list and
 * subCursor as shared state. Each page request sends the parent's cursor and merges the fetched
 * replies into subComments, sorted by time. It then stores the new cursor and hands back the whole
 * merged list. Publishing a reply creates it on the server, reads its id and the current user's
 * profile, and appends it to both subComments and the data source. Delete and publish also adjust
 * the sheet's comment counter. reloadAndWait turns one page load into an Observable by registering
 * a listener before it requests the page.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.common.rx.utils.convert
import com.kwai.retrofit.utils.CursorUtils
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.networking.listener.NetworkCallback
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiServiceManager
import com.velbeno.ringtone.entity.CommentResponse
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.exception.AppException
import com.velbeno.ringtone.musicsheet.MusicSheetCommentCounter
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.ArrayList

/**
 * responsible for manage single comment data
 * DOES NOT manage global comment list
 */
class MusicSheetSubCommentsListControlViewModel(
    val musicSheet: MusicSheet,
    val parentComment: RingtoneComment
) : PageListControlViewModel2<MusicSheetSubCommentListItemControlViewModel, RingtoneComment>() {


    init {
        // Seeds the list with the replies the parent already holds, before any request is made.
        dataSource.value = parentComment.subComments.convert()
    }

    override fun createChild(id: Long): MusicSheetSubCommentListItemControlViewModel {
        return createItemViewModel(id)
    }

    fun createItemViewModel(id: Long): MusicSheetSubCommentListItemControlViewModel {
        // The id must already be in id2DataMap; an unknown id throws here.
        return MusicSheetSubCommentListItemControlViewModel(id2DataMap[id]!!, this)
    }

    override fun hasMore2(): Boolean {
        // More pages exist while the parent's cursor is valid; createRequest replaces it after
        // every page.
        return CursorUtils.isValidCursor(parentComment.subCursor)
    }

    override fun createRequest(): Observable<out CursorResponse<RingtoneComment>> {
        val subComments = parentComment.subComments
        return ApiServiceManager.apiService
            .getMusicSheetCommentReplies(
                musicSheet.id,
                parentComment.commentId,
                parentComment.subCursor,
                5
            )
            .map {
                // Replies with no replyToCommentId are direct answers to the parent, so they are
                // shown as replying to the parent's author.
                it.items.forEach { comment ->
                    if (comment.replyToCommentId.isNullOrEmpty()) {
                        comment.replyToUser = parentComment.commentUser
                    }
                }
                // Removing before adding means a reply fetched again replaces its equal entry
                // instead of being listed twice.
                subComments.removeAll(it.comments)
                subComments.addAll(it.comments)
                if (subComments.size > 1) {
                    // Oldest first: timestamps 300, 100, 200 end up as 100, 200, 300.
                    subComments.sortWith(compareBy<RingtoneComment> { comment -> comment.timestamp })
                }
                parentComment.subCursor = it.pcursor
                // The response carries the full merged list, not just the fetched page of up to
                // five.
                it.comments = subComments
                it
            }
    }

    fun deleteComment(comment: RingtoneComment): Observable<RingtoneComment> {
        return ApiServiceManager.apiService.deleteMusicSheetComment(
            musicSheet.id, comment.commentId
        ).map(ModelUnwrapper()).map {
            // The counter changes only after the response unwraps without error; the comment stays
            // in subComments and the data source.
            MusicSheetCommentCounter.decrementCommentCount(musicSheet)
            comment
        }
    }

    fun publishReply(content: String, comment: RingtoneComment): Observable<RingtoneComment> {
        // Created up front so that each stage of the chain fills in the same object:
        // CommentIdUpdater sets the server id and the last map sets the rest.
        val reply = RingtoneComment()
        return ApiServiceManager.apiService.addMusicSheetComment(
            musicSheet.id, comment.commentId, content.replace('\n', ' ')
        ).map(ModelUnwrapper())
            .map(CommentIdUpdater(reply))
            .concatMap(UserInfoFetcher)
            .map {
                reply.attachId = musicSheet.id
                reply.rootCommentId = parentComment.commentId
                reply.timestamp = System.currentTimeMillis()
                // Newlines become spaces here too, so the stored text matches what was sent.
                reply.content = content.replace('\n', ' ')
                reply.commentUser = it.userProfile
                reply.replyToCommentId = comment.commentId
                reply.replyToUser = comment.commentUser
                parentComment.subComments?.let { subComments ->
                    subComments.add(subComments.size, reply)
                }
                MusicSheetCommentCounter.incrementCommentCount(musicSheet)
                // A new list is built and assigned so that the data source's observers see a new
                // value.
                val pages = ArrayList(this.dataSource.value)
                pages.add(pages.size, reply)
                this.dataSource.value = pages
                return@map reply
            }
    }

    private class CommentIdUpdater(private val comment: RingtoneComment) :
        Function<CommentResponse, Unit> {
        override fun apply(response: CommentResponse) {
            return response.run {
                // The outer comment is named because commentId alone would resolve to the
                // response's own field inside run.
                this@CommentIdUpdater.comment.commentId = commentId
            }
        }
    }

    private object UserInfoFetcher : Function<Unit, Observable<UserProfileResponse>> {
        override fun apply(it: Unit): Observable<UserProfileResponse> {
            return AccountManager.getInstance().getUserInfo()
        }
    }

    /**
     * chain-call this method to get async loading synced
     * @return Observable that sends "true" once loading has finished, or an error if loading failed
     */
    fun reloadAndWait(): Observable<Boolean> {
        // The listener is registered before requestPage, so a result that comes back at once is
        // still caught.
        return Observable.create<Boolean> {
            loadMoreListeners += object : NetworkCallback {
                override fun onResult(isSuccess: Boolean, hasMore: Boolean) {
                }

                override fun onStateUpdate(state: Boolean, hasMore: Boolean) {
                    // Each listener removes itself on its first state update or error, so it emits
                    // a single true and completes, and later loads do not reach it.
                    loadMoreListeners.remove(this)
                    it.onNext(true)
                    it.onComplete()
                }

                override fun onError(
                    isSuccess: Boolean,
                    error: Throwable?
                ) {
                    loadMoreListeners.remove(this)
                    // A null error becomes an AppException with code 0; tryOnError drops the
                    // signal instead of throwing if the subscriber is already gone.
                    it.tryOnError(error ?: AppException(0, "未知异常"))
                }

            }
            this.requestPage()
        }
    }
}
