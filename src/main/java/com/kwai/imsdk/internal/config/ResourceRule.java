package com.kwai.imsdk.internal.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped URL templates for one resource rule, with its type and verify flag.
 */
public class ResourceRule implements Serializable {

  private static final long serialVersionUID = 1582318663029235456L;

  @SerializedName("url")
  public String mUrl;

  @SerializedName("scale")
  public String mScalePart;

  @SerializedName("webpUrl")
  public String mWebpUrl;

  @SerializedName("webpScaleUrl")
  public String mWebpScaleUrl;

  @SerializedName("type")
  public int mType;

  @SerializedName("needVerify")
  public boolean mNeedVerify;

  /**
   * @param webp   Whether to download the webp version of resource.
   * @param scaled Whether to download the scaled version of resource.
   * @return The resource url.
   */
  public String getUrl(boolean webp, boolean scaled) {
    // The webp forms are stored as complete URLs, so only the plain scaled form is built by
    // concatenation.
    if (webp) {
      if (scaled) {
        return mWebpScaleUrl;
      } else {
        return mWebpUrl;
      }
    } else {
      if (scaled) {
        // Example: mUrl "...?resourceId={RESOURCE_ID}" plus "&w={w}&h={h}" gives
        // "...?resourceId={RESOURCE_ID}&w={w}&h={h}".
        return mUrl + mScalePart;
      } else {
        return mUrl;
      }
    }
  }
}
