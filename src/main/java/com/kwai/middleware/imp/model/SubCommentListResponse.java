/*
 * Gson-mapped page of replies plus a cursor. The list starts empty, so a missing key leaves it
 * empty.
 */
package com.kwai.middleware.imp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubCommentListResponse implements Serializable {

  @SerializedName("subComments")
  public List<SubComment> subComments = new ArrayList<>();

  @SerializedName("pcursor")
  public String pageCursor;
}
