// Stand-in for the Yoda web container SDK: one offline package's config (id, version, package
// URL and checksum, package type, load type: 1/2 download at once (2 = preload), 3 on first use).
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HybridPackageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("hyId")
    public String mHyId;
    @SerializedName("version")
    public int mVersion;
    @SerializedName("packageUrl")
    public String mPackageUrl;
    @SerializedName("checksum")
    public String mChecksum;
    @SerializedName("packageType")
    public int mPackageType;
    @SerializedName("loadType")
    public int mLoadType;
}
