/*
 * Holds an API name, its parameter string and the callback for one request.
 */
package com.vallavan.lib.leto.api;

import com.vallavan.lib.leto.interfaces.IApiCallback;

public class ApiRequest {
    public String apiName;
    public String params;
    public IApiCallback callback;
}
