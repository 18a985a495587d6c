// Stand-in for the YM novel-reader SDK's request queue (the SDK is not served and this class is
// missing from the vendored source): written from the calls in com.fenneLin.utils.RewardApi.
package com.fenneLin.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests one after another off the main thread and answers on the main thread. */
public final class RequestQueue2 {
    private static final RequestQueue2 INSTANCE = new RequestQueue2();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    private RequestQueue2() {
    }

    public static RequestQueue2 getInstance() {
        return INSTANCE;
    }

    public void add(final HttpRequest req) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Object[] answer = req.execute();
                if (req.listener == null) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        req.listener.onComplete(req.getRequestId(), (Integer) answer[0], answer[1], null);
                    }
                });
            }
        });
    }
}
