// Stand-in for the Yoda web container SDK: the status bar's style as the page sets it.
package com.kwai.yoda.models;

import com.google.gson.annotations.SerializedName;

public class StatusBarParams {
    @SerializedName("position")
    public String mPosition;
    @SerializedName("backgroundColor")
    public String mBackgroundColor;
    @SerializedName("textColor")
    public String mTextColor;
}
