// Stands in for the Azeroth middleware SDK's result callback (success with a value, or failure).
package com.kwai.middleware.azeroth.callback;

public interface Callback<T> {
  void onSuccess(T result);

  void onFailure(Throwable e);
}
