/*
 * Wraps a failed ApiResponse as an exception, passing its error code and message to
 * CommentException and keeping the response itself on the exception.
 */
package com.kwai.middleware.impretrofit;

import com.kwai.middleware.imp.internal.CommentException;
import com.velbeno.retrofit.model.ApiResponse;

public class KwaiException extends CommentException {

  public final transient ApiResponse<?> mResponse;

  public KwaiException(ApiResponse<?> response) {
    super(response.errorCode, response.errorMessage);
    mResponse = response;
  }
}
