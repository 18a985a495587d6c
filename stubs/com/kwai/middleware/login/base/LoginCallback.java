// Stands in for the Kwai login SDK's sign-in result callback.
package com.kwai.middleware.login.base;

public interface LoginCallback<T> {
  void onSuccess(T info);

  void onFailure(Throwable throwable);

  /** The flow ended without a login result of its own (the app keeps what it needs): success with none. */
  default void onComplete() {
    onSuccess(null);
  }
}
