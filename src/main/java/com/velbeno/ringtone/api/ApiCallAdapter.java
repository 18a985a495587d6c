/*
 * Extends the shared Retrofit config so the request params and the observable for each call can be
 * changed, while the parent class does the rest of the work.
 */
package com.velbeno.ringtone.api;

import com.kwai.retrofit.BaseRetrofitConfig;
import com.velbeno.retrofit.params.RetrofitParams;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.annotation.Annotation;

import kotlin.jvm.functions.Function0;
import retrofit2.Call;

/**
 * Uses the params from {@link #responseProvider} when one is set, and passes every
 * emitted item to {@link ApiErrorChecker}.
 */
public class ApiCallAdapter extends BaseRetrofitConfig {

    /**
     * May be null. When it is null, the parent supplies the params.
     */
    private Function0<? extends RetrofitParams> responseProvider;

    public ApiCallAdapter(Scheduler scheduler, int httpCachePeriod, String cacheKeySuffix,
                          Function0<? extends RetrofitParams> provider) {
        super(scheduler, httpCachePeriod, cacheKeySuffix);
        responseProvider = provider;
    }

    @Override
    public RetrofitParams getParams() {
        // The provider is invoked on every call, so the params are built fresh each time rather
        // than cached.
        return responseProvider != null ? responseProvider.invoke() : super.getParams();
    }

    @Override
    public Observable<?> buildObservable(Observable<?> observable, Call<Object> call, Annotation[] annotations) {
        // doOnNext runs the checker on each item before subscribers receive it. An exception
        // thrown there reaches them as onError instead of as the item.
        return super.buildObservable(observable, call, annotations).doOnNext(new ApiErrorChecker());
    }
}
