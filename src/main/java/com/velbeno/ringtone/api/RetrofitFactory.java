package com.velbeno.ringtone.api;

import com.velbeno.retrofit.RetrofitConfig;

import io.reactivex.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of a {@link RetrofitConfig}: its base url, http client and Gson, and
 * RxJava calls passed through the config's transformObservable.
 */
public final class RetrofitFactory {

    private RetrofitFactory() {
    }

    public static Builder newBuilder(RetrofitConfig config) {
        return new Builder(config);
    }

    public static final class Builder {
        private final RetrofitConfig config;

        Builder(RetrofitConfig config) {
            this.config = config;
        }

        public Retrofit build() {
            return new Retrofit.Builder()
                    .baseUrl(config.getBaseUrl())
                    .client(config.getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(config.getGson()))
                    .addCallAdapterFactory(new ConfigCallAdapterFactory(config))
                    .build();
        }
    }

    private static final class ConfigCallAdapterFactory extends CallAdapter.Factory {
        private final RxJava2CallAdapterFactory rx = RxJava2CallAdapterFactory.create();
        private final RetrofitConfig config;

        ConfigCallAdapterFactory(RetrofitConfig config) {
            this.config = config;
        }

        @Override
        @SuppressWarnings("unchecked")
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            final CallAdapter<Object, Object> delegate =
                    (CallAdapter<Object, Object>) rx.get(returnType, annotations, retrofit);
            if (delegate == null) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return delegate.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    Call<Object> wrapped = config.wrapCall(call);
                    Object adapted = delegate.adapt(wrapped);
                    if (adapted instanceof Observable) {
                        return config.transformObservable((Observable<?>) adapted, wrapped, annotations);
                    }
                    return adapted;
                }
            };
        }
    }
}
