/*
 * A reply inside a comment, adding the comment and the user it answers to the inherited Comment
 * fields.
 */
package com.kwai.middleware.imp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubComment extends Comment implements Serializable {

  @SerializedName("replyToCommentId")
  public String mReplyToCommentId;

  @SerializedName("replyToCommentUser")
  public CommentUser mReplyToUser;

  /**
   * Matches only another SubComment, because the class check here and in Comment rejects a plain
   * Comment. It then requires the inherited fields and both reply fields, compared null-safely, to
   * match. hashCode mixes the same two fields into the parent hash.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    SubComment that = (SubComment) o;
    return (mReplyToCommentId != null ? mReplyToCommentId.equals(that.mReplyToCommentId)
      : that.mReplyToCommentId == null) && (mReplyToUser != null ? mReplyToUser.equals(that.mReplyToUser)
      : that.mReplyToUser == null);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (mReplyToCommentId != null ? mReplyToCommentId.hashCode() : 0);
    result = 31 * result + (mReplyToUser != null ? mReplyToUser.hashCode() : 0);
    return result;
  }
}
