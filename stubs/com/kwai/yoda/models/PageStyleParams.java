// Stand-in for the Yoda web container SDK: the title bar's style as the page sets it.
package com.kwai.yoda.models;

import com.google.gson.annotations.SerializedName;

public class PageStyleParams {
    @SerializedName("position")
    public String mPosition;
    @SerializedName("backgroundColor")
    public String mBackgroundColor;
    @SerializedName("borderBottomColor")
    public String mBorderBottomColor;
    @SerializedName("statusBarColorType")
    public String mStatusBarColorType;
}
