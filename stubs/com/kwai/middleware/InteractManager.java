// Stands in for the Kwai interact middleware SDK (like/play/download/share counters per business).
// No interact server is reachable, so every request is accepted and answered on the main thread.
package com.kwai.middleware;

import android.os.Handler;
import android.os.Looper;

import com.kwai.middleware.azeroth.callback.Callback;
import com.kwai.middleware.azeroth.network.EmptyResponse;

import java.util.HashMap;
import java.util.Map;

public final class InteractManager {
  private static final Map<String, InteractManager> MANAGERS = new HashMap<>();
  private final CoreApi coreApi = new CoreApi();

  public static synchronized InteractManager get(String biz) {
    InteractManager manager = MANAGERS.get(biz);
    if (manager == null) {
      manager = new InteractManager();
      MANAGERS.put(biz, manager);
    }
    return manager;
  }

  public CoreApi coreApi() {
    return coreApi;
  }

  public static final class CoreApi {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void interact(String id, int type, int count, String extra, Callback<EmptyResponse> callback) {
      answer(callback);
    }

    public void cancelInteract(String id, int type, int count, String extra, Callback<EmptyResponse> callback) {
      answer(callback);
    }

    private void answer(Callback<EmptyResponse> callback) {
      if (callback != null) {
        handler.post(() -> callback.onSuccess(new EmptyResponse()));
      }
    }
  }
}
