/*
 * Defines the settings a Retrofit setup reads: base URL, HTTP client, scheduler and Gson instance.
 * It also defines hooks that can replace each call and its resulting observable. A nested provider
 * supplies common, query and header parameters, the user agent and per-parameter resolution.
 */
package com.velbeno.retrofit;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.velbeno.retrofit.params.RetrofitParams;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.annotation.Annotation;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Call;

public interface RetrofitConfig {

  String getBaseUrl();

  OkHttpClient getHttpClient();

  Scheduler getScheduler();

  Gson getGson();

  interface ParamsProvider {
    @NonNull
    Map<String, String> getCommonParams();

    /**
     * Takes a parameter map and returns the encoded map.
     */
    Map<String, String> encodeParams(Map<String, String> params);

    @NonNull
    Map<String, String> getQueryParams();

    @NonNull
    Map<String, String> getHeaders();

    String getUserAgent();

    String resolveParam(String origin, String param);
  }

  /**
   * Receives the observable built for a call, with the call and its method annotations, and
   * returns the observable to use instead.
   */
  Observable<?> transformObservable(Observable<?> observable, Call<Object> call, Annotation[] methodAnnotations);

  Call<Object> wrapCall(Call<Object> call);

  /**
   * Request parameters of one call, supplied per request by a config's params callback.
   */
  interface Params extends RetrofitParams {
  }
}
