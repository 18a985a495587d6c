package com.velbeno.retrofit;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.annotation.Annotation;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Configuration for building the network client: base URL, HTTP client, scheduler and Gson
 * instance.
 */
public interface RetrofitConfig {

  String getBaseUrl();

  u getHttpClient();

  t getScheduler();

  com.google.gson.Gson getGson();

  /**
   * Supplies request parameters; the common, query and header maps are declared non-null.
   */
  interface ParamsProvider {
    @NonNull
    Map<String, String> getCommonParams();

    Map<String, String> encodeParams(Map<String, String> params);

    @NonNull
    Map<String, String> getQueryParams();

    @NonNull
    Map<String, String> getHeaders();

    String getUserAgent();

    String resolveParam(String origin, String param);
  }

  /**
   * Applied per call, together with the method's annotations.
   */
  Observable<?> transformObservable(Observable<?> observable, retrofit2.Call<Object> call, Annotation[] methodAnnotations);

  retrofit2.Call<Object> wrapCall(retrofit2.Call<Object> call);
}
