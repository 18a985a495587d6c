/*
 * RxJava consumer that inspects each emitted value. For an ApiResponse, it first lets the handler
 * registry react to the error fields, then throws ApiException unless errorCode is 1.
 */
package com.velbeno.ringtone.api;

import com.velbeno.retrofit.model.ApiResponse;

import io.reactivex.functions.Consumer;

public final class ResponseChecker implements Consumer<Object> {

    @Override
    public final void accept(Object response) throws ApiException {
        if (!(response instanceof ApiResponse)) {
            return;
        }
        ApiResponse<?> apiResponse = (ApiResponse<?>) response;
        ApiHandlerRegistry.INSTANCE.dispatch(apiResponse.errorCode, apiResponse.errorMessage, apiResponse.errorUrl);
        if (apiResponse.errorCode != 1) {
            throw new ApiException(apiResponse);
        }
    }

}
