package com.kwai.retrofit.response;

/**
 * Unwraps an ApiResponse to its body; the same mapping as {@link ModelUnwrapper}.
 */
public class ResponseTransformer<T> extends ModelUnwrapper<T> {
}
