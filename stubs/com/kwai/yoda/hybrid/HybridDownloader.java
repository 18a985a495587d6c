// Stand-in for the Yoda web container SDK's offline-package downloader. No package host is served
// here, so every download reports a network failure and the page loads from the web.
package com.kwai.yoda.hybrid;

import com.kwai.yoda.logger.ResultType;

import java.io.File;

public final class HybridDownloader {
    private HybridDownloader() {
    }

    public static void download(String hyId, String url, boolean preload, String checksum, File target,
            DownloadCallback callback) {
        callback.onFailure(ResultType.NETWORK_ERROR, "no offline-package host for " + hyId);
    }
}
