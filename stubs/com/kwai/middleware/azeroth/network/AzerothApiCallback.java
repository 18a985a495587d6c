// Stands in for the Azeroth middleware SDK's API callback: the parsed answer or the failure.
package com.kwai.middleware.azeroth.network;

public interface AzerothApiCallback<T> {
  void onSuccess(T result);

  void onFailure(Throwable e);
}
