/*
 * Paged list of replies under one parent comment. The replies are stored on the parent comment
 * itself: its subComments list and its subCursor hold the merged replies and the paging position.
 * createRequest, hasMore2 and replyToComment all read and write those two fields. loadAsync turns
 * one page request from the base class's listener callbacks into an Observable. replyToComment
 * posts a reply through the chain of add-comment, id copy, profile fetch and local append.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.retrofit.utils.CursorUtils
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.networking.listener.NetworkCallback
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.CommentResponse
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.SubCommentsResponse
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.exception.AppException
import com.velbeno.ringtone.ringtone.RingtoneCommentCounter
import io.reactivex.Observable
import io.reactivex.functions.Function

class SubCommentsListControlViewModel(val ringtone: RingtoneFeed, val parentComment: RingtoneComment) : PageListControlViewModel2<SubCommentListItemControlViewModel, RingtoneComment>() {

    /**
     * Writes the server-assigned id onto the new reply and emits Unit for the profile fetch that
     * follows.
     */
    private class CommentIdSetter(private val comment: RingtoneComment) : Function<CommentResponse, Unit> {
        override fun apply(result: CommentResponse) = run { comment.commentId = result.commentId }
    }

    /**
     * Ignores its input and fetches the signed-in account's profile once the add-comment response
     * has arrived.
     */
    private object UserInfoFetcher : Function<Unit, Observable<UserProfileResponse>> {
        override fun apply(it: Unit) = fetchUserInfo(it)
        private fun fetchUserInfo(it: Unit) = AccountManager.instance.getUserInfo()
    }

    init {
        // Seeds the list with a copy of the replies already embedded in the parent, so they show
        // before any page is requested.
        dataSource.value = ArrayList(parentComment.subComments)
    }

    override fun createChild(identity: Long): SubCommentListItemControlViewModel {
        return createItemViewModel(identity)
    }

    override fun createRequest(): Observable<out CursorResponse<RingtoneComment>> {
        // This is the parent's own list, not a copy, so the merge below changes the parent comment
        // directly.
        val subComments = parentComment.subComments

        // The cursor comes from parentComment.subCursor rather than from the last response, so
        // paging continues from wherever the parent's state was last left.
        return ApiManager.apiService.getCommentReplies(ringtone.id, parentComment.commentId, parentComment.subCursor, 5)
                .map(object : Function<SubCommentsResponse, SubCommentsResponse> {
                    override fun apply(subcomments: SubCommentsResponse): SubCommentsResponse {
                        subcomments.items.forEach { comment ->
                            // null replyTo means reply to parent, thus we need to add the parentComment's user as replyTo user
                            if (comment.replyToCommentId.isNullOrEmpty()) {
                                comment.replyToUser = parentComment.commentUser
                            }
                        }
                        // Removing and then adding swaps any reply already held, matched by
                        // equals, for the server copy instead of duplicating it. For example, if
                        // the list holds [A, B] and the page brings [B, C], removal leaves [A] and
                        // adding gives [A, B, C].
                        subComments.removeAll(subcomments.comments)
                        subComments.addAll(subcomments.comments)
                        // Sorting orders replies by ascending timestamp, oldest first. Lists of
                        // zero or one item skip the sort.
                        if (subComments.size > 1) {
                            subComments.sortWith(TimestampComparator())
                        }

                        // Storing the next cursor on the parent drives both hasMore2 and the next
                        // request.
                        parentComment.subCursor = subcomments.pcursor
                        // The response then carries the whole merged reply list, not just the
                        // newly fetched page.
                        subcomments.comments = subComments
                        return subcomments
                    }
                })
    }

    /**
     * Requires the identity to be a key in idToItemMap; otherwise the !! throws.
     */
    fun createItemViewModel(identity: Long): SubCommentListItemControlViewModel = SubCommentListItemControlViewModel(idToItemMap[identity]!!, this)

    /**
     * Whether more pages exist depends only on the parent's stored cursor.
     */
    override fun hasMore2() = CursorUtils.hasMore(parentComment.subCursor)

    /**
     * Emits true and completes when the page request reports a state update, and errors when the
     * request fails. The listener is registered before requestPage, so the result cannot arrive
     * before anything is listening.
     */
    fun loadAsync(): Observable<Boolean> {
        return Observable.create { emitter ->
            loadMoreListeners.add(object : NetworkCallback {
                override fun onStateUpdate(isFirstPage: Boolean, loaded: Boolean) {
                    // The listener removes itself on the first callback, so it answers for this
                    // one request only and not for later pages.
                    loadMoreListeners.remove(this)
                    // Emits true whatever the loaded argument is.
                    emitter.onNext(true)
                    emitter.onComplete()
                }

                override fun onError(isFirstPage: Boolean, throwable: Throwable?) {
                    loadMoreListeners.remove(this)
                    // If the failure carries no throwable, an AppException with code 0 is emitted
                    // instead. tryOnError does not deliver the error if the emitter is already
                    // disposed.
                    emitter.tryOnError(throwable ?: AppException(0, "未知异常"))
                }

                override fun onResult(isFirstPage: Boolean, isCache: Boolean) {
                }
            })
            requestPage()
        }
    }

    fun likeComment(comment: RingtoneComment): Observable<RingtoneComment> {
        return ApiManager.apiService
                .deleteComment(ringtone.id, comment.commentId)
                .map(ModelUnwrapper())
                .map(object : Function<ActionResponse, RingtoneComment> {
                    override fun apply(it: ActionResponse) = run {
                        RingtoneCommentCounter.decrementCommentCount(ringtone)
                        comment
                    }
                })
    }

    /**
     * Here comment is the reply target, which can be the parent or another reply. The new reply
     * keeps the parent as its root and the target as its reply-to comment and user.
     */
    fun replyToComment(text: String, comment: RingtoneComment): Observable<RingtoneComment> {
        val newComment = RingtoneComment()
        return ApiManager.apiService.addComment(ringtone.id, comment.commentId, text.replace('\n', ' '))
                .map(ModelUnwrapper())
                .map(CommentIdSetter(newComment))
                .concatMap(UserInfoFetcher)
                .map(object : Function<UserProfileResponse, RingtoneComment> {
                    override fun apply(it: UserProfileResponse) = run {
                        newComment.attachId = ringtone.id
                        newComment.rootCommentId = parentComment.commentId
                        newComment.timestamp = System.currentTimeMillis()
                        newComment.content = text.replace('\n', ' ')
                        newComment.commentUser = it.userProfile
                        newComment.replyToCommentId = comment.commentId
                        newComment.replyToUser = comment.commentUser
                        // Appends at the end of the parent's list. This matches the oldest-first
                        // order from createRequest, since the timestamp is the current time.
                        parentComment.subComments?.let { subComments -> subComments.add(subComments.size, newComment) }

                        RingtoneCommentCounter.incrementCommentCount(ringtone)
                        // The on-screen list is updated separately from the parent's list, as a
                        // new copy with the reply appended.
                        val newList = ArrayList(dataSource.value)
                        newList.add(newComment)
                        dataSource.value = newList

                        newComment
                    }
                })
    }

    /**
     * Orders comments by ascending timestamp, so earlier comments come first.
     */
    private class TimestampComparator : Comparator<RingtoneComment> {
        override fun compare(o1: RingtoneComment, o2: RingtoneComment): Int {
            return o1.timestamp.compareTo(o2.timestamp)
        }
    }
}
