/*
 * Pages replies under one parent comment, using that Comment as shared state. Init seeds the list
 * from the parent's stored replies. createRequest saves each page's cursor back onto the parent,
 * where hasMore2 and isFirstPage read it. mergeItems drops duplicate ids and keeps the list
 * ordered by timestamp. addReply appends a posted reply to both the parent and the displayed list.
 */
package com.velbeno.ringtone.comment

import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.kwai.middleware.imp.model.Comment
import com.kwai.middleware.imp.model.SubComment
import com.kwai.middleware.imp.request
import com.kwai.retrofit.response.CursorResponse
import com.kwai.retrofit.utils.CursorUtils
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfile
import io.reactivex.Observable

/**
 * 评论列表ViewModel
 *
 */
class SubCommentsListControlViewModel(val objectId: String, val parentComment: Comment, val objectAuthor: UserProfile)
    : PageListControlViewModel2<SubCommentListItemControlViewModel, SubComment>() {
    // 评论列表数据的页面加载器
    val commentPageLoader by lazy { SlideFeedsChannel.subCommentPager(parentComment) }

    /**
     * The cursor lives on parentComment, so any other model built on the same Comment instance
     * sees the same paging state.
     */
    override fun hasMore2(): Boolean {
        return CursorUtils.hasMore(parentComment.mSubPageCursor)
    }

    override fun isFirstPage(): Boolean {
        // A null or empty cursor both mean no page has been stored on the parent yet.
        return super.isFirstPage() && (parentComment.mSubPageCursor.isNullOrEmpty())
    }

    // 实现默认的页面加载
    override fun createRequest(): Observable<out CursorResponse<SubComment>> {
        // Stores each response cursor on the parent before passing the page on, and sorts the page
        // in place by ascending mTimestamp.
        return commentPageLoader.request(this).map {
            parentComment.mSubPageCursor = it.cursor
            val comments = it.items
            if (comments.size > 1) {
                comments.sortWith(compareBy { comment -> comment.mTimestamp })
            }
            it
        }
    }

    /**
     * New items whose mCommentId is already listed are dropped, and the rest are appended before a
     * full re-sort, e.g. old [a@1, c@3] plus [b@2, c@3] gives [a@1, b@2, c@3].
     */
    override fun mergeItems(responseData: List<SubComment>, append: Boolean): List<SubComment> {
        val oldItems = ArrayList(getItems2())
        val newItems = responseData.filter { item ->
            !oldItems.any { oldItem -> item.mCommentId == oldItem.mCommentId }
        }
        oldItems.addAll(newItems)
        // 再按时间排序
        if (oldItems.size > 1) {
            oldItems.sortWith(compareBy { comment -> comment.mTimestamp })
        }
        return oldItems
    }

    init {
        // Copies the parent's replies, so they show before any request and later dataSource
        // changes leave the parent's list untouched.
        if (!parentComment.mSubComments.isEmpty()) {
            dataSource.value = ArrayList<SubComment>(parentComment.mSubComments)
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * 解析item的id
     * 优先使用评论id，无法解析为数字时使用hashCode
     */
    fun resolveId(dataItem: SubComment): Long {
        // For example, "1024" gives 1024, while a non-numeric id falls back to the item's
        // hashCode.
        return dataItem.mCommentId.toLongOrNull() ?: dataItem.hashCode().toLong()
    }


    override fun createChild(id: Long): SubCommentListItemControlViewModel {
        // Requires id to be present in idToItemMap; otherwise !! throws NullPointerException.
        val mDataItem = idToItemMap[id]!!
        return SubCommentListItemControlViewModel(this, mDataItem)
    }

    /**
     * 删除评论
     */
    fun deleteComment(comment: Comment): Observable<Comment> {
        // Only calls the server and re-emits the given comment; dataSource and parentComment are
        // not changed here.
        return SlideFeedsChannel.deleteComment(comment.mCommentId).map {
            comment
        }
    }

    /**
     * 添加评论回复
     */
    fun addReply(text: String, comment: Comment): Observable<Comment> {
        val subComment = SubComment()
        subComment.mObjectId = objectId
        subComment.mTimestamp = System.currentTimeMillis()
        subComment.mCommentId = System.currentTimeMillis().toString()
        subComment.mContent = text.replace('\n', ' ')
        subComment.mReplyToCommentId = comment.mCommentId
        subComment.mReplyToUser = comment.mCommentUser
        // The user is fetched first so the reply carries its author; newlines become spaces in
        // both the local reply and the sent text.
        return AccountManager.INSTANCE.getUserInfo().concatMap {
            subComment.mCommentUser = CommentUserMapper.toCommentUser(it.userProfile)
            SlideFeedsChannel.addSubComment(objectId, text.replace('\n', ' '), comment.mCommentId)
        }.map {
            subComment.mCommentId = it.commentId
            // The reply is added to the parent's list and to dataSource directly, without passing
            // through mergeItems.
            val list = parentComment.mSubComments
            list.add(list.size, subComment)
            dataSource.value = getItems2() + subComment
            subComment
        }
    }
}
