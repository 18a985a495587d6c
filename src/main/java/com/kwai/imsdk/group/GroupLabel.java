/*
 * Holds one group label id that Gson maps from the JSON field "id" and that can cross Android
 * components as a Parcelable or be written with Java serialization.
 */
package com.kwai.imsdk.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupLabel implements Parcelable, Serializable {

  /**
   * A fixed serialVersionUID keeps earlier serialized forms readable; changing it makes them fail
   * to deserialize.
   */
  private static final long serialVersionUID = -1896566458264823261L;

  @SerializedName("id")
  private String mId;

  public GroupLabel(String mId) {
    this.mId = mId;
  }

  /**
   * Reads back the single string written by writeToParcel; any new field must be written and read
   * in the same order.
   */
  protected GroupLabel(Parcel in) {
    mId = in.readString();
  }

  public static final Creator<GroupLabel> CREATOR = new Creator<GroupLabel>() {
    @Override
    public GroupLabel createFromParcel(Parcel in) {
      return new GroupLabel(in);
    }

    @Override
    public GroupLabel[] newArray(int size) {
      return new GroupLabel[size];
    }
  };

  public String getId() {
    return mId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mId);
  }
}
