// Stand-in for the Yoda web container SDK: the event sent to the page when a title button is hit.
package com.kwai.yoda.models;

import com.google.gson.annotations.SerializedName;

public class TitleButtonClickParams {
    @SerializedName("id")
    public String mId;
    @SerializedName("viewType")
    public String mViewType;
    @SerializedName("role")
    public String mRole;
    @SerializedName("behavior")
    public String mBehavior;
}
