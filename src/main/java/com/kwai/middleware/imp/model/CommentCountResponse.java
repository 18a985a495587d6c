/*
 * Gson-mapped response holding a single comment count, which is zero when the key is absent.
 */
package com.kwai.middleware.imp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentCountResponse implements Serializable {

  @SerializedName("commentCount")
  public int commentCount;
}
