/*
 * Detail-screen model for one ringtone. It wires the like-count and play-button children and holds
 * the top-level comments list. postComment posts a new comment through a chain: the server reply
 * gives the comment id, the current account's profile is then fetched, and the finished comment is
 * put at the top of the list. The comment count is raised in the same step.
 */
package com.velbeno.ringtone.ringtone.controlviews

import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.CommentResponse
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.ringtone.RingtoneCommentCounter
import io.reactivex.Observable
import io.reactivex.functions.Function

class RingtoneDetailViewModel(val ringtoneFeed: RingtoneFeed, val playerItemViewModel: PlayerItemControlViewModel) : BaseViewModel() {

    /**
     * Copies the server-assigned id onto the pending comment and emits Unit, which is what
     * UserInfoFetcher takes next.
     */
    private class CommentIdSetter(private val comment: RingtoneComment) : Function<CommentResponse, Unit> {
        override fun apply(result: CommentResponse) = run { comment.commentId = result.commentId }
    }

    /**
     * Ignores its Unit input and fetches the signed-in account's profile, so the profile request
     * starts only after the add-comment response has arrived.
     */
    private object UserInfoFetcher : Function<Unit, Observable<UserProfileResponse>> {
        override fun apply(it: Unit) = fetchUserInfo(it)
        private fun fetchUserInfo(it: Unit) = AccountManager.instance.getUserInfo()
    }

    val commentsListViewModel = CommentsListControlViewModel(ringtoneFeed)

    init {
        addChild(R.id.likeCountView, SimpleItemViewModel<RingtoneFeed>(ringtoneFeed))
        addChild(R.id.playButtonView, playerItemViewModel)
    }

    /**
     * Passes null where SubCommentsListControlViewModel.replyToComment passes the target comment's
     * id. Newlines are turned into spaces both in the request and in the local copy, so "a\nb" is
     * sent and shown as "a b".
     */
    fun postComment(text: String): Observable<RingtoneComment> {
        val comment = RingtoneComment()
        return ApiManager.apiService.addComment(ringtoneFeed.id, null, text.replace('\n', ' '))
                .map(ModelUnwrapper())
                .map(CommentIdSetter(comment))
                .concatMap(UserInfoFetcher)
                .map(object : Function<UserProfileResponse, RingtoneComment> {
                    override fun apply(it: UserProfileResponse) = run {
                        comment.attachId = ringtoneFeed.id
                        // The timestamp is the local clock at the moment the profile arrives, not
                        // a time from the server.
                        comment.timestamp = System.currentTimeMillis()
                        comment.content = text.replace('\n', ' ')
                        comment.commentUser = it.userProfile
                        val tempList = commentsListViewModel.dataSource.value
                        // A new list is built with the comment at index 0 instead of changing the
                        // current value in place. The list field then gets a new object when
                        // postValue runs.
                        val newList = ArrayList(tempList)
                        newList.add(0, comment)
                        RingtoneCommentCounter.incrementCommentCount(ringtoneFeed)
                        commentsListViewModel.dataSource.postValue(newList)
                        comment
                    }
                })
    }
}
