/*
 * Supplies the Retrofit setup for the app's API clients. It returns ApiRequestParams for
 * per-request headers and parameters. It also wraps each response stream from the parent class, so
 * that every emitted item passes through ApiErrorChecker.
 */
package com.velbeno.ringtone.api;

import com.kwai.retrofit.DefaultRetrofitConfig;
import com.velbeno.retrofit.RetrofitConfig;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.annotation.Annotation;

import retrofit2.Call;

public final class ApiCallFactory extends DefaultRetrofitConfig {

    public ApiCallFactory(Scheduler scheduler, String apiBaseUrl) {
        super(scheduler, apiBaseUrl);
    }

    @Override
    public final RetrofitConfig.Params createParams() {
        return new ApiRequestParams();
    }

    @Override
    public final Observable<?> processObservable(Observable<?> observable, Call<Object> callAdapter, Annotation[] annotations) {
        return super.processObservable(observable, callAdapter, annotations)
                .doOnNext(new ApiErrorChecker());
    }
}
