// Stand-in for the Yoda web container SDK: a toast the page asks for.
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

public class ToastParams {
    @SerializedName("text")
    public String mText;
}
