package com.kwai.middleware.imp;

import android.support.annotation.CheckResult;

import com.kwai.middleware.imp.model.CommentAddResponse;
import com.kwai.middleware.imp.model.CommentListResponse;
import com.kwai.middleware.imp.model.SubCommentListResponse;

import io.reactivex.Observable;

/**
 * Backend for one bizId, created by CommentServiceFactory and kept per CommentClient.
 * CommentClient limits content to 1 to 256 chars before calling. addComment always gets a non-null
 * extraString, but replyComment may get null. listComments may get an empty cursor meaning the
 * first page. listFirstPage is used only when opening at a given comment.
 */
public interface CommentService {

    /**
     * add one comment
     *
     * @param objectId    obj id
     * @param content     content
     * @param extraString 额外的
     * @return comment id
     */
    @CheckResult
    Observable<CommentAddResponse> addComment(String objectId, String content, String extraString);

    /**
     * add one sub comment, you can:
     * reply root objectId
     * reply root comment
     * reply sub-comment
     *
     * @param objectId    obj id
     * @param content     content
     * @param commentId   reply&receiver
     * @param extraString 额外的
     * @return comment id
     */
    @CheckResult
    Observable<CommentAddResponse> replyComment(String objectId, String content, String commentId, String extraString);

    /**
     * like
     *
     * @param commentId id
     * @return api response
     */
    @CheckResult
    Observable<Integer> likeComment(String commentId);

    /**
     * unlike
     *
     * @param commentId id
     * @return api response
     */
    @CheckResult
    Observable<Integer> unlikeComment(String commentId);

    /**
     * delete one comment
     *
     * @param commentId comment id
     * @return api response
     */
    @CheckResult
    Observable<Integer> deleteComment(String commentId);

    /**
     * request first page comments
     *
     * @param objectId  obj
     * @param commentId comment at
     * @return api response
     */
    @CheckResult
    Observable<CommentListResponse> listFirstPage(String objectId, String commentId);

    /**
     * request next page comments
     *
     * @param objectId    obj
     * @param pageCursor next page cursor
     * @return api response
     */
    @CheckResult
    Observable<CommentListResponse> listComments(String objectId, String pageCursor);

    /**
     * request sub comments
     *
     * @param objectId      obj id
     * @param rootCommentId root comment id
     * @param pageCursor       sub cursor
     * @return api response
     */
    @CheckResult
    Observable<SubCommentListResponse> listSubComments(String objectId, String rootCommentId, String pageCursor);

    /**
     * @return bizId
     */
    String getBizId();
}
