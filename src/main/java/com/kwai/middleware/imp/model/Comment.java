/*
 * Holds one comment as Gson maps it from JSON, with its author, nested replies and a sub-comment
 * cursor string. It exposes the comment id as its unique key for paged lists.
 */
package com.kwai.middleware.imp.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.kwai.middleware.imp.internal.PageCursorHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comment implements PageCursorHolder<String>, Serializable {

  @SerializedName("objectId")
  public String mObjectId;

  @SerializedName("commentId")
  public String mCommentId;

  @SerializedName("content")
  public String mContent;

  @SerializedName("commentUser")
  public CommentUser mCommentUser;

  @SerializedName("subComments")
  public List<SubComment> mSubComments = new ArrayList<>();

  @SerializedName("timestamp")
  public long mTimestamp;

  @SerializedName("hot")
  public String mHot;

  @SerializedName("subCommentPcursor")
  public String mSubPageCursor = "";

  @SerializedName("liked")
  public boolean mLiked;

  @SerializedName("likedCount")
  public int mLikedCount;

  @SerializedName("clientExtParams")
  public String mExtParams = "";

  public Comment() {
  }

  public Comment(String objectId, String commentId) {
    mCommentId = commentId;
    mObjectId = objectId;
  }

  /**
   * Equality uses only the timestamp, comment id, object id, content and author; like state,
   * counts, replies and extras are ignored. The comment id, object id and author must be non-null
   * on this object, or the call throws NullPointerException.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Comment comment = (Comment) o;
    return mTimestamp == comment.mTimestamp
      && mCommentId.equals(comment.mCommentId)
      && mObjectId.equals(comment.mObjectId)
      && (mContent != null ? mContent.equals(comment.mContent) : comment.mContent == null)
      && mCommentUser.equals(comment.mCommentUser);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals and folds the 64-bit timestamp into an int by XORing its high
    // and low halves. The same non-null rule applies.
    int result = mCommentId.hashCode();
    result = 31 * result + mObjectId.hashCode();
    result = 31 * result + (mContent != null ? mContent.hashCode() : 0);
    result = 31 * result + (int) (mTimestamp ^ (mTimestamp >>> 32));
    result = 31 * result + mCommentUser.hashCode();
    return result;
  }

  @NonNull
  @Override
  public String getUniqueKey() {
    return mCommentId;
  }
}
