package com.kwai.imsdk.internal.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor of the upload client: the upload requests carry their own headers and cookies, so the
 * request goes on unchanged.
 */
final class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
