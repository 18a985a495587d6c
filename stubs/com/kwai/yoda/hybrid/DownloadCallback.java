// Stand-in for the Yoda web container SDK: outcome of an offline-package download.
package com.kwai.yoda.hybrid;

import com.kwai.yoda.logger.ResultType;

public class DownloadCallback {
    public void onFinish(long cacheSize) {
    }

    public void onFailure(ResultType resultType, String message) {
    }
}
