/*
 * Paged view model for a music sheet's top-level comments. Pages are fetched in createRequest, and
 * item models are created on demand in createChild from id2DataMap. postComment sends a new
 * comment and then fills in a local RingtoneComment from the returned id and the current user's
 * profile. It puts that comment at the front of dataSource and increments the sheet's comment
 * counter.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.common.rx.utils.emitAfter
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.response.ModelUnwrapper
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.CommentResponse
import com.velbeno.ringtone.entity.CommentsResponse
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.musicsheet.MusicSheetCommentCounter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class MusicSheetCommentsListControlViewModel(val musicSheet: MusicSheet) : PageListControlViewModel2<MusicSheetCommentListItemControlViewModel, RingtoneComment>() {

  override fun createChild(id: Long): MusicSheetCommentListItemControlViewModel {
    return createCommentItem(id)
  }

  fun createCommentItem(id: Long): MusicSheetCommentListItemControlViewModel {
    // The !! throws if the id has no entry in id2DataMap.
    val item = id2DataMap[id]!!
    return MusicSheetCommentListItemControlViewModel(item, this)
  }

  override fun createRequest(): Observable<out CursorResponse<RingtoneComment>> {
    var obs = ApiManager.apiService
        .getMusicSheetComments(
            musicSheet.id,
            if (!isFirstPage() && lastResponse != null) lastResponse?.cursor else null,
            30
        )
        .doOnNext(ReplyUserFiller)

    // The first page is delivered with a short delay on the main thread
    if (isFirstPage()) {
      // Later pages skip both this delay and the main-thread switch.
      obs = obs.emitAfter(500L)
          .observeOn(AndroidSchedulers.mainThread())
    }
    return obs
  }

  /**
   * Runs on every page response. A null response or null comment list is skipped, and each comment
   * fills its reply-to user model from itself.
   */
  private object ReplyUserFiller : Consumer<CommentsResponse> {
    override fun accept(cmtsRsp: CommentsResponse?) {
      cmtsRsp?.comments?.forEach {
        it.fillReplytoUserModel(it)
      }
    }
  }

  fun postComment(commentText: String): Observable<RingtoneComment> {
    // Built up across the chain below; the same object is inserted into the list and emitted to
    // the caller.
    val newCommt = RingtoneComment()

    return ApiManager.apiService
        .addMusicSheetComment(musicSheet.id, null, commentText.replace('\n', ' '))
        .map(ModelUnwrapper())
        .map(CommentIdSetter(newCommt))
        .concatMap(UserProfileFetcher)
        .map {
          newCommt.attachId = musicSheet.id
          newCommt.timestamp = System.currentTimeMillis()
          newCommt.content = commentText.replace('\n', ' ')
          newCommt.commentUser = it.userProfile

          // Show the new comment at the top of the list
          val value = dataSource.value
          // The current list is copied so a new list is posted; for example, [a, b] becomes [new,
          // a, b].
          val newValue = ArrayList(value)
          newValue.add(0, newCommt)
          MusicSheetCommentCounter.incrementCommentCount(musicSheet)

          dataSource.postValue(newValue)

          newCommt
        }
  }

  /**
   * Ignores its Unit input and fetches the current user's profile, which becomes the new comment's
   * author.
   */
  private object UserProfileFetcher : Function<Unit, Observable<UserProfileResponse>> {
    override fun apply(it: Unit): Observable<UserProfileResponse> {
      return AccountManager.instance.getUserInfo()
    }
  }

  /**
   * Writes the server-assigned commentId into the local comment and returns Unit to the next step.
   */
  private class CommentIdSetter(private val comment: RingtoneComment) :
      Function<CommentResponse, Unit> {
    override fun apply(t: CommentResponse) {
      updateCommentId(t)
    }

    fun updateCommentId(response: CommentResponse) {
      comment.commentId = response.commentId
    }
  }
}
