/*
 * An RxJava mapping function that turns an ApiResponse into its body. apply delegates to unwrap,
 * so a subclass can override unwrap to change what comes out.
 */
package com.kwai.retrofit.response;

import com.velbeno.retrofit.model.ApiResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class ModelUnwrapper<T> implements Function<ApiResponse<T>, T> {

    @Override
    public T apply(@NonNull ApiResponse<T> response) throws Exception {
        return unwrap(response);
    }

    public T unwrap(@NonNull ApiResponse<T> response) throws Exception {
        return response.body();
    }
}
