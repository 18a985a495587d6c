/*
 * Holds one named configuration entry that Gson maps from the JSON keys name, data and version,
 * and that can be written to Java object streams.
 */
package com.kwai.imsdk.internal.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResourceConfig implements Serializable {

  private static final long serialVersionUID = -2219908234330174901L;

  @SerializedName("name")
  public String mName;

  @SerializedName("data")
  public String mData;

  @SerializedName("version")
  public int version;
}
