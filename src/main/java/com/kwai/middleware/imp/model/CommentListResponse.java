/*
 * Gson-mapped page of comments plus a hot list, a total count and a cursor. Both lists start
 * empty, so missing keys leave empty lists.
 */
package com.kwai.middleware.imp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentListResponse implements Serializable {

  @SerializedName("comments")
  public List<Comment> comments = new ArrayList<>();

  @SerializedName("hotComments")
  public List<Comment> hotComments = new ArrayList<>();

  @SerializedName("commentCount")
  public int commentCount;

  @SerializedName("pcursor")
  public String pageCursor;
}
