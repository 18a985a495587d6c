// Stand-in for the Yoda web container SDK: a behaviour the page sets ("default", "none").
package com.kwai.yoda.models;

import com.google.gson.annotations.SerializedName;

public class BehaviorParams {
    @SerializedName("behavior")
    public String mBehaviorType;
}
