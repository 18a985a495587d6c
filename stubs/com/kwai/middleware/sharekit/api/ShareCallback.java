// Stands in for the Kwai ShareKit SDK's share result callback.
package com.kwai.middleware.sharekit.api;

public interface ShareCallback {
  default void onStart() {}

  void onSuccess();

  void onCancel();

  void onFailure(Throwable throwable);
}
