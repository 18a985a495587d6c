package com.velbeno.retrofit.params;

import java.util.Map;

import okhttp3.Request;

/**
 * Per-request parameters: headers, url query params and form body params.
 */
public interface RetrofitParams {

    Map<String, String> getHeaders();

    void processQueryParams(Map<String, String> params);

    void processRequestParams(Request request, Map<String, String> headers, Map<String, String> params);

    void processBodyParams(Map<String, String> params);
}
