// Stand-in for the Yoda web container SDK: the offline-package manager's face (app config,
// package configs by package id, update checks, downloads, cache); the work is HybridManagerImpl.
package com.kwai.yoda.hybrid;

import com.kwai.yoda.model.AppConfigParams;
import com.kwai.yoda.model.HybridPackageInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class HybridManager {
    private volatile AppConfigParams mAppConfigParams;
    private volatile Map<String, HybridPackageInfo> mHybridConfigParams =
            Collections.synchronizedMap(new HashMap<String, HybridPackageInfo>());

    public static HybridManager get() {
        return HybridManagerImpl.getInstance();
    }

    public AppConfigParams getAppConfigParams() {
        return mAppConfigParams;
    }

    protected void setAppConfigParams(AppConfigParams params) {
        mAppConfigParams = params;
    }

    public Map<String, HybridPackageInfo> getHybridConfigParams() {
        return mHybridConfigParams;
    }

    protected void setHybridConfigParams(Map<String, HybridPackageInfo> params) {
        mHybridConfigParams = Collections.synchronizedMap(params == null
                ? new HashMap<String, HybridPackageInfo>() : new HashMap<>(params));
    }

    public abstract void registerConfigUpdateListener(ConfigUpdateListener listener);

    public abstract void checkAppConfigUpdate(String sId);

    public abstract void checkHybridConfigUpdate(String sId);

    public abstract void downloadPackage(String hyId, String downloadUrl, boolean preload, String hashValue,
            String targetPath, DownloadCallback callback);

    public abstract void clearCache();

    public abstract Map<String, Double> getCacheDirSizeMap();
}
