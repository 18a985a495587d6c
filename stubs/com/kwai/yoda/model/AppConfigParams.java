// Stand-in for the Yoda web container SDK: the app-level web config (business versions, domain
// switches for offline packages and web view preloading; degraded answers are not applied).
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppConfigParams implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("result")
    public int mResultCode;
    @SerializedName("degraded")
    public boolean mDegraded;
    @SerializedName("bizList")
    public List<BizInfo> mBizInfoList;
    @SerializedName("domainInfo")
    public DomainInfo mDomainInfo;

    public static class BizInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("bizId")
        public String mBizId;
        @SerializedName("version")
        public int mVersion;
    }

    public static class DomainInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("enableOfflinePackage")
        public boolean enableOfflinePackage;
        @SerializedName("enablePreloadWebView")
        public boolean enablePreloadWebView;
    }
}
