// Stands in for the Azeroth middleware SDK's API requester (per business name and sub-business).
// The middleware's own API server isn't available here, so every request fails at once.
package com.kwai.middleware.azeroth.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;

public final class AzerothApiRequester {
  private final String biz;

  private AzerothApiRequester(String biz) {
    this.biz = biz;
  }

  public static Builder builder(String bizName) {
    return new Builder(bizName);
  }

  public <T> void post(String path, Map<String, String> headers, Map<String, String> params, RequestBody body,
      Class<T> type, AzerothApiCallback<T> callback) {
    callback.onFailure(new IOException("no middleware API server for " + biz + path));
  }

  public static final class Builder {
    private String biz;

    Builder(String biz) {
      this.biz = biz;
    }

    public Builder setSubBiz(String subBiz) {
      if (subBiz != null && !subBiz.isEmpty()) {
        biz = biz + "/" + subBiz;
      }
      return this;
    }

    public Builder setUseHttps(boolean useHttps) {
      return this;
    }

    public AzerothApiRequester build() {
      return new AzerothApiRequester(biz);
    }
  }
}
