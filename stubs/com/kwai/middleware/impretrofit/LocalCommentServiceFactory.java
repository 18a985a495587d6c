// Stands in for the comment middleware's network service (the comment server is not reachable):
// comments live in memory per business id and object and are answered at once; the commenting
// user is the one the app's supplier names (the real server takes it from the login token).
package com.kwai.middleware.impretrofit;

import com.kwai.middleware.imp.CommentService;
import com.kwai.middleware.imp.CommentServiceFactory;
import com.kwai.middleware.imp.model.Comment;
import com.kwai.middleware.imp.model.CommentAddResponse;
import com.kwai.middleware.imp.model.CommentListResponse;
import com.kwai.middleware.imp.model.CommentUser;
import com.kwai.middleware.imp.model.SubComment;
import com.kwai.middleware.imp.model.SubCommentListResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalCommentServiceFactory implements CommentServiceFactory {
  private static final int PAGE_SIZE = 20;
  private static final String NO_MORE = "no_more";

  public interface UserSupplier {
    CommentUser currentUser();
  }

  private final UserSupplier users;

  public LocalCommentServiceFactory(UserSupplier users) {
    this.users = users;
  }

  @Override
  public CommentService create(String bizId) {
    return new Service(bizId);
  }

  private final class Service implements CommentService {
    private final String bizId;
    private final Map<String, List<Comment>> rootsByObject = new HashMap<>();
    private final Map<String, Comment> byId = new HashMap<>();
    private final Map<String, Comment> rootOf = new HashMap<>();
    private long nextId = 1;

    Service(String bizId) {
      this.bizId = bizId;
    }

    @Override
    public synchronized Observable<CommentAddResponse> addComment(String objectId, String content, String extraString) {
      Comment comment = fill(new Comment(objectId, String.valueOf(nextId++)), content, extraString);
      roots(objectId).add(0, comment);
      byId.put(comment.mCommentId, comment);
      return Observable.just(added(comment));
    }

    @Override
    public synchronized Observable<CommentAddResponse> replyComment(String objectId, String content, String commentId,
        String extraString) {
      Comment target = byId.get(commentId);
      if (target == null) {
        return Observable.error(new IllegalArgumentException("no comment " + commentId));
      }
      Comment root = rootOf.containsKey(commentId) ? rootOf.get(commentId) : target;
      SubComment reply = new SubComment();
      reply.mObjectId = objectId;
      reply.mCommentId = String.valueOf(nextId++);
      fill(reply, content, extraString);
      reply.mReplyToCommentId = commentId;
      reply.mReplyToUser = target.mCommentUser;
      root.mSubComments.add(reply);
      byId.put(reply.mCommentId, reply);
      rootOf.put(reply.mCommentId, root);
      return Observable.just(added(reply));
    }

    @Override
    public synchronized Observable<Integer> likeComment(String commentId) {
      return setLiked(commentId, true);
    }

    @Override
    public synchronized Observable<Integer> unlikeComment(String commentId) {
      return setLiked(commentId, false);
    }

    @Override
    public synchronized Observable<Integer> deleteComment(String commentId) {
      Comment comment = byId.remove(commentId);
      if (comment == null) {
        return Observable.error(new IllegalArgumentException("no comment " + commentId));
      }
      Comment root = rootOf.remove(commentId);
      if (root != null) {
        root.mSubComments.remove(comment);
      } else {
        roots(comment.mObjectId).remove(comment);
        for (SubComment sub : comment.mSubComments) {
          byId.remove(sub.mCommentId);
          rootOf.remove(sub.mCommentId);
        }
      }
      return Observable.just(1);
    }

    /** The page that starts at commentId (the first page when it is not a root comment here). */
    @Override
    public synchronized Observable<CommentListResponse> listFirstPage(String objectId, String commentId) {
      Comment comment = byId.get(commentId);
      int start = comment == null ? 0 : Math.max(0, roots(objectId).indexOf(rootOf.containsKey(commentId) ? rootOf.get(commentId) : comment));
      return Observable.just(page(objectId, start));
    }

    @Override
    public synchronized Observable<CommentListResponse> listComments(String objectId, String pageCursor) {
      return Observable.just(page(objectId, start(pageCursor)));
    }

    @Override
    public synchronized Observable<SubCommentListResponse> listSubComments(String objectId, String rootCommentId,
        String pageCursor) {
      SubCommentListResponse response = new SubCommentListResponse();
      Comment root = byId.get(rootCommentId);
      List<SubComment> subs = root == null ? new ArrayList<>() : root.mSubComments;
      int start = start(pageCursor);
      int end = Math.min(subs.size(), start + PAGE_SIZE);
      for (int i = start; i < end; i++) {
        response.subComments.add((SubComment) copy(subs.get(i), new SubComment()));
      }
      response.pageCursor = end < subs.size() ? String.valueOf(end) : NO_MORE;
      return Observable.just(response);
    }

    @Override
    public String getBizId() {
      return bizId;
    }

    private List<Comment> roots(String objectId) {
      List<Comment> list = rootsByObject.get(objectId);
      if (list == null) {
        list = new ArrayList<>();
        rootsByObject.put(objectId, list);
      }
      return list;
    }

    private Comment fill(Comment comment, String content, String extraString) {
      comment.mContent = content;
      comment.mCommentUser = users.currentUser();
      comment.mTimestamp = System.currentTimeMillis();
      comment.mExtParams = extraString == null ? "" : extraString;
      return comment;
    }

    private CommentAddResponse added(Comment comment) {
      CommentAddResponse response = new CommentAddResponse();
      response.commentId = comment.mCommentId;
      return response;
    }

    private Observable<Integer> setLiked(String commentId, boolean liked) {
      Comment comment = byId.get(commentId);
      if (comment == null) {
        return Observable.error(new IllegalArgumentException("no comment " + commentId));
      }
      if (comment.mLiked != liked) {
        comment.mLiked = liked;
        comment.mLikedCount += liked ? 1 : -1;
      }
      return Observable.just(1);
    }

    private int start(String pageCursor) {
      if (pageCursor == null || pageCursor.isEmpty()) {
        return 0;
      }
      try {
        return Integer.parseInt(pageCursor);
      } catch (NumberFormatException e) {
        return Integer.MAX_VALUE;
      }
    }

    /** Root comments from start on; each carries no replies yet, so its replies are paged from the first. */
    private CommentListResponse page(String objectId, int start) {
      List<Comment> roots = roots(objectId);
      CommentListResponse response = new CommentListResponse();
      int from = Math.min(start, roots.size());
      int end = Math.min(roots.size(), from + PAGE_SIZE);
      for (int i = from; i < end; i++) {
        response.comments.add(copy(roots.get(i), new Comment()));
      }
      response.commentCount = roots.size();
      response.pageCursor = end < roots.size() ? String.valueOf(end) : NO_MORE;
      return response;
    }

    private Comment copy(Comment from, Comment to) {
      to.mObjectId = from.mObjectId;
      to.mCommentId = from.mCommentId;
      to.mContent = from.mContent;
      to.mCommentUser = from.mCommentUser;
      to.mTimestamp = from.mTimestamp;
      to.mLiked = from.mLiked;
      to.mLikedCount = from.mLikedCount;
      to.mExtParams = from.mExtParams;
      if (from instanceof SubComment && to instanceof SubComment) {
        ((SubComment) to).mReplyToCommentId = ((SubComment) from).mReplyToCommentId;
        ((SubComment) to).mReplyToUser = ((SubComment) from).mReplyToUser;
      }
      return to;
    }
  }
}
