/*
 * Adapts a base Retrofit configuration for the ringtone API, supplying request parameters from
 * RequestParams and passing each emitted response through ApiErrorChecker.
 */
package com.velbeno.ringtone.api;

import com.kwai.retrofit.BaseRetrofitConfig;
import com.velbeno.retrofit.RetrofitConfig.ParamsProvider;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.annotation.Annotation;

import retrofit2.Call;

public final class RingtoneRetrofitFactory extends BaseRetrofitConfig {

    public RingtoneRetrofitFactory(Scheduler scheduler, String baseUrl) {
        super(scheduler, baseUrl);
    }

    @Override
    public final ParamsProvider createParamsProvider() {
        return new RequestParams();
    }

    @Override
    public final Observable<?> transformObservable(Observable<?> observable, Call<Object> call, Annotation[] annotations) {
        // The base transformation is applied first, so the checker sees each item after it and
        // before downstream subscribers do.
        return super.transformObservable(observable, call, annotations).doOnNext(new ApiErrorChecker());
    }
}
