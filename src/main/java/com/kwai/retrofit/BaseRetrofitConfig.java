package com.kwai.retrofit;

import com.google.gson.Gson;
import com.velbeno.retrofit.RetrofitConfig;
import com.velbeno.retrofit.annotations.ExponentialAPIRetryPolicy;
import com.velbeno.retrofit.params.RetrofitParams;
import com.velbeno.ringtone.api.GsonHolder;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;

/**
 * Base of the app's API configs: runs calls on the given scheduler, delivers on the main thread,
 * retries network failures, and adds the params of {@link #createParamsProvider()} or
 * {@link #getParams()} to every request.
 */
public abstract class BaseRetrofitConfig implements RetrofitConfig {

    private final Scheduler scheduler;
    private final int retryTimes;
    private final String baseUrl;
    private OkHttpClient client;

    public BaseRetrofitConfig(Scheduler scheduler, String baseUrl) {
        this(scheduler, 0, baseUrl);
    }

    public BaseRetrofitConfig(Scheduler scheduler, int retryTimes, String baseUrl) {
        this.scheduler = scheduler;
        this.retryTimes = retryTimes;
        this.baseUrl = baseUrl;
    }

    /** Params of one request in the header/query/body form; none by default. */
    public RetrofitParams getParams() {
        return null;
    }

    /** Params in the provider form; none by default. */
    public ParamsProvider createParamsProvider() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Gson getGson() {
        return GsonHolder.gson;
    }

    @Override
    public synchronized OkHttpClient getHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(addParams(chain.request())))
                    .build();
        }
        return client;
    }

    @Override
    public Observable<?> transformObservable(Observable<?> observable, Call<Object> call, Annotation[] annotations) {
        return buildObservable(observable, call, annotations);
    }

    /** Scheduling and retries of one call; subclasses add their checks around it. */
    public Observable<?> buildObservable(Observable<?> observable, Call<Object> call, Annotation[] annotations) {
        Observable<?> result = observable.subscribeOn(scheduler);
        ExponentialAPIRetryPolicy policy = findPolicy(annotations);
        if (policy != null) {
            result = result.retryWhen(errors -> {
                AtomicInteger attempt = new AtomicInteger();
                return errors.flatMap(error -> {
                    int n = attempt.incrementAndGet();
                    if (!(error instanceof IOException) || n > policy.maxRetries()) {
                        return Observable.error(error);
                    }
                    return Observable.timer(policy.initialDelayMillis() << (n - 1), TimeUnit.MILLISECONDS);
                });
            });
        } else if (retryTimes > 0) {
            result = result.retry(retryTimes, error -> error instanceof IOException);
        }
        return result.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Call<Object> wrapCall(Call<Object> call) {
        return call;
    }

    private static ExponentialAPIRetryPolicy findPolicy(Annotation[] annotations) {
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof ExponentialAPIRetryPolicy) {
                    return (ExponentialAPIRetryPolicy) annotation;
                }
            }
        }
        return null;
    }

    private Request addParams(Request request) {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> query = new HashMap<>();
        Map<String, String> body = new HashMap<>();
        ParamsProvider provider = createParamsProvider();
        if (provider != null) {
            headers.putAll(provider.getCommonParams());
            headers.putAll(provider.getHeaders());
            query.putAll(provider.getQueryParams());
        }
        RetrofitParams params = getParams();
        if (params != null) {
            headers.putAll(params.getHeaders());
            params.processQueryParams(query);
            params.processBodyParams(body);
            params.processRequestParams(request, headers, query);
        }
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), headerValue(header.getValue()));
            }
        }
        HttpUrl.Builder url = request.url().newBuilder();
        for (Map.Entry<String, String> param : query.entrySet()) {
            if (param.getValue() != null && request.url().queryParameter(param.getKey()) == null) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        builder.url(url.build());
        if (!body.isEmpty() && request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            FormBody.Builder merged = new FormBody.Builder();
            for (int i = 0; i < form.size(); i++) {
                merged.addEncoded(form.encodedName(i), form.encodedValue(i));
            }
            for (Map.Entry<String, String> param : body.entrySet()) {
                if (param.getValue() != null) {
                    merged.add(param.getKey(), param.getValue());
                }
            }
            builder.method(request.method(), merged.build());
        }
        return builder.build();
    }

    /** OkHttp takes printable ASCII only in header values; anything else is url-encoded. */
    private static String headerValue(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                try {
                    return URLEncoder.encode(value, "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    return "";
                }
            }
        }
        return value;
    }
}
