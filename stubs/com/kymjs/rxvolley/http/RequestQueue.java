// Stand-in for RxVolley's request queue (com.kymjs.rxvolley, not served by Maven Central): a queue
// over its response cache folder, which newRequestQueue creates.
package com.kymjs.rxvolley.http;

import java.io.File;

public class RequestQueue {
    private final File cacheFolder;

    private RequestQueue(File cacheFolder) {
        this.cacheFolder = cacheFolder;
    }

    public static RequestQueue newRequestQueue(File cacheFolder) {
        if (!cacheFolder.exists() && !cacheFolder.mkdirs()) {
            throw new IllegalStateException("cannot create " + cacheFolder);
        }
        return new RequestQueue(cacheFolder);
    }
}
