/*
 * Paged view model for the comments under one object. Rows are created through createChild by
 * looking up each comment in idToItemMap. Each page request goes through a loader chosen once, on
 * first use, from targetCommentId.
 */
package com.velbeno.ringtone.comment

import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.middleware.imp.RefreshableLoader
import com.kwai.middleware.imp.request
import com.kwai.middleware.imp.model.Comment
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.ringtone.entity.UserProfile
import io.reactivex.Observable

class CommentsListControlViewModel(
    val objectId: String,
    val targetCommentId: String?,
    val objectAuthor: UserProfile
) : PageListControlViewModel2<CommentListItemControlViewModel, Comment>() {

    private val commentPageLoader: RefreshableLoader<Comment> by lazy {
        // A null or empty target uses the plain pager. Any other value uses the pager positioned
        // at that comment. Because of the lazy delegate, this choice is made only once per
        // instance.
        if (targetCommentId.isNullOrEmpty()) {
            SlideFeedsChannel.commentPager(objectId)
        } else {
            SlideFeedsChannel.commentPagerAt(objectId, targetCommentId)
        }
    }

    override fun createChild(id: Long): CommentListItemControlViewModel {
        return CommentListItemControlViewModel(
                this,
                idToItemMap[id]!!
        )
    }

    fun getItemId(dataItem: Comment): Long {
        // A numeric id maps to its value, so "12345" gives 12345. A non-numeric id such as "abc"
        // falls back to the comment's hashCode, and two comments can share that value.
        return dataItem.mCommentId.toLongOrNull() ?: dataItem.hashCode().toLong()
    }

    override fun createRequest(): Observable<out CursorResponse<Comment>> {
        return commentPageLoader.request(this)
    }
}
