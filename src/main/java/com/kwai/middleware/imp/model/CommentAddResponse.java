/*
 * Gson-mapped reply to adding a comment, carrying only the new comment's id.
 */
package com.kwai.middleware.imp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentAddResponse implements Serializable {
  @SerializedName("commentId")
  public String commentId;
}
