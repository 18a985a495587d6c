/*
 * Issues REST requests under one base name and base path, with a cached RestService per business
 * id. service(bizId) goes through a BizDispatcher, so repeated calls for the same id return the
 * same RestService. Each request builds a non-strict requester from AzerothContext for the base
 * name and that service's business id, and prefixes the url with the normalized base path. toJson
 * serializes objects with a lazily built shared Gson.
 */
package com.kwai.middleware.bizbase;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kwai.middleware.azeroth.AzerothContext;
import com.kwai.middleware.azeroth.callback.RequestCallback;

import java.util.Map;

public class RestClient {

    private final String baseName;
    private final String basePath;

    public RestClient(String baseName, String basePath) {
        this.baseName = baseName;
        // Normalizes the path so it can be joined to urls: null or "/" becomes empty, "/api/"
        // becomes "/api", and only one trailing slash is cut, so "/api//" becomes "/api/".
        if (null == basePath || basePath.equals("/")) {
            basePath = "";
        } else if (basePath.endsWith("/")) {
            basePath = basePath.substring(0, basePath.lastIndexOf("/"));
        }
        this.basePath = basePath;
    }

    /**
     * One RestService per normalized business id; null and empty ids share the main-business
     * instance.
     */
    private BizDispatcher<RestService> dispatcher = new BizDispatcher<RestService>() {
        @Override
        protected RestService create(String bizId) {
            return newService(bizId);
        }

        protected RestService newService(String bizId) {
            return new RestService(bizId);
        }
    };

    public class RestService {

        private final String bizId;

        RestService(String bizId) {
            this.bizId = bizId;
        }

        public <T> void request(String method,
                                String url,
                                Map<String, String> headers,
                                Map<String, String> params,
                                Map<String, String> formParams,
                                Class<T> clazz,
                                RequestCallback<T> callback) {
            // A new requester is built on every call. The url is concatenated directly after the
            // base path, so "/api" plus "/list" gives "/api/list"; the url is expected to begin
            // with a slash.
            AzerothContext.getInstance()
                    .newRequesterBuilder(RestClient.this.baseName)
                    .setBizId(bizId)
                    .setStrict(false)
                    .build()
                    .request(RestClient.this.basePath.concat(url),
                            method,
                            headers,
                            params,
                            formParams,
                            clazz,
                            callback);
        }
    }

    public RestService service(String bizId) {
        return dispatcher.get(bizId);
    }

    /**
     * Holder idiom: the Gson instance is built on the first toJson call with a non-null argument.
     */
    private static final class GsonHolder {
        private static final Gson gson = new GsonBuilder().create();
    }

    @NonNull
    public static <T> String toJson(@Nullable T obj) {
        // A null object serializes to an empty JSON object instead of "null".
        if (null == obj) {
            return "{}";
        }
        return GsonHolder.gson.toJson(obj);
    }
}
