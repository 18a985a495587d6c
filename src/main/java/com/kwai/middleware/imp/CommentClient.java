/*
 * Validates comment operations and forwards them to a CommentService for one business id. The
 * service is built lazily from a static factory, so setFactory must be called before any
 * operation. Write operations return the service's Observables, or an error Observable with code
 * 1001 when the content is invalid. The pager methods return RefreshableLoader subclasses that
 * turn each response page into an item list while updating the loader's cursor, total count and
 * hot comments.
 */
package com.kwai.middleware.imp;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.kwai.middleware.imp.internal.CommentException;
import com.kwai.middleware.imp.model.Comment;
import com.kwai.middleware.imp.model.CommentAddResponse;
import com.kwai.middleware.imp.model.CommentListResponse;
import com.kwai.middleware.imp.model.SubComment;
import com.kwai.middleware.imp.model.SubCommentListResponse;
import com.kwai.middleware.azeroth.utils.Checks;
import com.kwai.middleware.imp.util.StringHelper;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentClient {

    /**
     * Shared by every client instance; each client calls it once, with its own business id, the
     * first time it needs its service.
     */
    private static CommentServiceFactory factory;

    /**
     * register factory for initialize class
     *
     * @param factory factory
     */
    public static void setFactory(CommentServiceFactory factory) {
        CommentClient.factory = factory;
    }

    /**
     * volatile so the double-checked creation in getService publishes a fully built service to
     * other threads.
     */
    private volatile CommentService service;

    private String bizId;

    public CommentClient(String bizId) {
        this.bizId = bizId;
    }

    private static final class InstanceHolder {
        private static final Map<String, CommentClient> instances = new HashMap<>();
    }

    @NonNull
    private CommentService getService() {
        Checks.checkNotNull(factory, "factory must be register!");
        // Double-checked locking on this client: factory.create runs once per client, and later
        // calls skip the lock.
        if (service == null) {
            synchronized (this) {
                if (service == null) {
                    service = factory.create(bizId);
                }
            }
        }
        return service;
    }

    /**
     * add one comment
     *
     * @param objectId    obj id
     * @param content     content
     * @param extraString 额外的字段
     * @return comment id
     */
    @CheckResult
    public Observable<CommentAddResponse> addComment(@NonNull String objectId, @NonNull String content,
                                                     @Nullable String extraString) {
        Checks.checkNotNull(factory, "factory must be register!");
        Checks.checkNotNull(objectId, "objectId must nonnull!");
        // Content must be non-empty and at most 256 characters. A 257-character string yields an
        // error Observable with code 1001, so the failure reaches the subscriber and the service
        // is never called.
        if (TextUtils.isEmpty(content) || content.length() > 256) {
            return Observable.error(new CommentException(1001, "comment content illegal."));
        }
        return getService().addComment(objectId, content, StringHelper.nullToEmpty(extraString));
    }

    /**
     * add one comment
     *
     * @param objectId obj id
     * @param content  content
     * @return comment id
     */
    @CheckResult
    public Observable<CommentAddResponse> addComment(@NonNull String objectId, @NonNull String content) {
        // Shorthand that sends an empty extra string.
        return addComment(objectId, content, "");
    }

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
    public Observable<CommentAddResponse> replyComment(@NonNull String objectId, @NonNull String content,
                                                       @NonNull String commentId, @Nullable String extraString) {
        Checks.checkNotNull(factory, "factory must be register!");
        Checks.checkNotNull(objectId, "objectId must nonnull!");
        // A reply needs the comment being answered; without one, a top-level comment goes through
        // addComment.
        Checks.checkNotNull(commentId, "commentId must nonnull! try `addComment` instead?");
        // Same 1001 rule as addComment: empty or longer than 256 characters is rejected before the
        // service is called.
        if (TextUtils.isEmpty(content) || content.length() > 256) {
            return Observable.error(new CommentException(1001, "comment content to long."));
        }
        return getService().replyComment(objectId, content, commentId, extraString);
    }

    /**
     * add one sub comment, you can:
     * reply root objectId
     * reply root comment
     * reply sub-comment
     *
     * @param objectId  obj id
     * @param content   content
     * @param commentId reply&receiver
     * @return comment id
     */
    @CheckResult
    public Observable<CommentAddResponse> addSubComment(@NonNull String objectId, String content, String commentId) {
        // Sends an empty extra string; replyComment still validates content and commentId even
        // though they are not annotated here.
        return replyComment(objectId, content, commentId, "");
    }

    /**
     * like
     *
     * @param commentId comment Id
     * @return api response
     */
    @CheckResult
    public Observable<Integer> likeComment(@NonNull String commentId) {
        // like, unlike and delete only check their arguments and pass the service's Observable
        // through unchanged.
        Checks.checkNotNull(factory, "factory must be register!");
        Checks.checkNotNull(commentId, "commentId must nonnull!");
        return getService().likeComment(commentId);
    }

    /**
     * unlike
     *
     * @param commentId comment Id
     * @return api response
     */
    @CheckResult
    public Observable<Integer> unlikeComment(@NonNull String commentId) {
        Checks.checkNotNull(factory, "factory must be register!");
        Checks.checkNotNull(commentId, "commentId must nonnull!");
        return getService().unlikeComment(commentId);
    }

    /**
     * delete one comment
     *
     * @param commentId comment Id
     * @return api response
     */
    @CheckResult
    public Observable<Integer> deleteComment(@NonNull String commentId) {
        Checks.checkNotNull(factory, "factory must be register!");
        Checks.checkNotNull(commentId, "commentId must nonnull!");
        return getService().deleteComment(commentId);
    }

    /**
     * pull object's comments
     *
     * @param objectId obj id
     * @return pager
     */
    @CheckResult
    public RefreshableLoader<Comment> commentPager(@NonNull String objectId) {
        Checks.checkNotNull(factory, "factory must be register!");
        Checks.checkNotNull(objectId, "objectId must nonnull!");
        // Pages through an object's comments; refresh asks for an empty cursor, meaning the first
        // page.
        return new RefreshableLoader<Comment>() {
            @Override
            protected Observable<List<Comment>> requestPage(String pageCursor) {
                return getService().listComments(objectId, pageCursor)
                        .map(r -> toComments(pageCursor, r));
            }

            private List<Comment> toComments(String pageCursor, CommentListResponse response) throws Exception {
                // The cursor always advances to the response's cursor. Count and hot comments are
                // taken only from a first-page request, so with "" they are set, and a later page
                // with cursor "c2" leaves them as they were.
                cursor = response.pageCursor;
                if (TextUtils.isEmpty(pageCursor)) {
                    count = response.commentCount;
                    hotComments = response.hotComments;
                }
                return response.comments;
            }
        };
    }

    /**
     * pull root comment's sub comments
     *
     * @param rootComment root comment
     * @return pager
     */
    @CheckResult
    public RefreshableLoader<SubComment> subCommentPager(@NonNull Comment rootComment) {
        Checks.checkNotNull(factory, "factory must be register!");
        Checks.checkNotNull(rootComment, "rootComment must nonnull!");
        // Pages through one root comment's sub comments, keeping the paging position on the
        // Comment object itself.
        return new RefreshableLoader<SubComment>() {
            @Override
            protected void reset() {
                // Called from the PageLoader constructor, so a new loader starts from the root
                // comment's stored sub-page cursor and loadMore continues where an earlier loader
                // for that comment stopped.
                cursor = rootComment.mSubPageCursor;
            }

            @Override
            protected Observable<List<SubComment>> requestPage(String pageCursor) {
                return getService().listSubComments(rootComment.mObjectId, rootComment.mCommentId, pageCursor)
                        .map(r -> toSubComments(rootComment, r));
            }

            private List<SubComment> toSubComments(@NonNull Comment rootComment, SubCommentListResponse response) throws Exception {
                // Both the loader and the root comment record the new cursor, and the page is
                // appended to the root's sub-comment list before the page is emitted.
                cursor = response.pageCursor;
                rootComment.mSubPageCursor = response.pageCursor;
                rootComment.mSubComments.addAll(response.subComments);
                return response.subComments;
            }
        };
    }

    /**
     * pull object's comments at specified comment
     *
     * @param objectId  obj id
     * @param commentId comment id
     * @return pager
     */
    @CheckResult
    public RefreshableLoader<Comment> commentPagerAt(@NonNull String objectId, @NonNull String commentId) {
        Checks.checkNotNull(factory, "factory must be register!");
        Checks.checkNotNull(objectId, "objectId must nonnull!");
        Checks.checkNotNull(commentId, "commentId must nonnull!");
        // Pages an object's comments with the first page anchored at a given comment through
        // listFirstPage; later pages come from listComments.
        return new RefreshableLoader<Comment>() {

            @Override
            public Observable<List<Comment>> refresh() {
                seenKeys.clear();
                return filterNewItems(fetchFirstPage());
            }

            private Observable<List<Comment>> fetchFirstPage() {
                return getService().listFirstPage(objectId, commentId)
                        .map(this::toComments);
            }

            // The anchored page is always a first page, so count and hot comments are set
            // unconditionally.
            private List<Comment> toComments(CommentListResponse response) throws Exception {
                cursor = response.pageCursor;
                count = response.commentCount;
                hotComments = response.hotComments;
                return response.comments;
            }

            @Override
            protected Observable<List<Comment>> requestPage(String pageCursor) {
                // An empty cursor means the first page, which for this loader is the anchored
                // page.
                if (TextUtils.isEmpty(pageCursor)) {
                    return refresh(); // fetch comments from first page.
                }
                return getService().listComments(objectId, pageCursor)
                        .map(r -> toComments(pageCursor, r));
            }

            private List<Comment> toComments(String pageCursor, CommentListResponse response) throws Exception {
                cursor = response.pageCursor;
                if (TextUtils.isEmpty(pageCursor)) {
                    count = response.commentCount;
                    hotComments = response.hotComments;
                }
                return response.comments;
            }
        };
    }
}
