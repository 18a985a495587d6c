/*
 * Author of a comment or a reply as Gson maps it, with an id, an avatar and a display name.
 */
package com.kwai.middleware.imp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentUser implements Serializable {

  @SerializedName("userId")
  public String mUserId;

  @SerializedName("userHead")
  public String mAvatar;

  @SerializedName("userName")
  public String mUserName;


  /**
   * Two users match when their ids are equal and their avatars and names are equal or both null.
   * This object's id must be non-null, because equals and hashCode call methods on it directly.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CommentUser user = (CommentUser) o;
    return mUserId.equals(user.mUserId)
      && (mAvatar != null ? mAvatar.equals(user.mAvatar) : user.mAvatar == null)
      && (mUserName != null ? mUserName.equals(user.mUserName) : user.mUserName == null);
  }

  @Override
  public int hashCode() {
    int result = mUserId.hashCode();
    result = 31 * result + (mAvatar != null ? mAvatar.hashCode() : 0);
    result = 31 * result + (mUserName != null ? mUserName.hashCode() : 0);
    return result;
  }
}
