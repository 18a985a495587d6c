// Stand-in for RxVolley (com.kymjs.rxvolley, not served by Maven Central): only the process-wide
// request queue the Leto SDK installs at start.
package com.kymjs.rxvolley;

import com.kymjs.rxvolley.http.RequestQueue;

public final class RxVolley {
    private static RequestQueue requestQueue;

    private RxVolley() {}

    public static synchronized void setRequestQueue(RequestQueue queue) {
        requestQueue = queue;
    }
}
