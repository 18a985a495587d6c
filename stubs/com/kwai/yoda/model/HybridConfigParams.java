// Stand-in for the Yoda web container SDK: the answer to an offline-package update check.
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HybridConfigParams implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("result")
    public int mResultCode;
    @SerializedName("packageList")
    public List<HybridPackageInfo> mPackageInfoList;
}
