package com.velbeno.download;

import java.util.List;

/** Start-up access to the saved downloads kept by DownloadInfoCache. */
public final class DownloadInfoStore {
    private DownloadInfoStore() {}

    public static void init() {
        DownloadInfoCache.loadInfos();
    }

    public static List<DownloadInfo> getAll() {
        return DownloadInfoCache.getInfos();
    }
}
