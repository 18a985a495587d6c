// Stands in for the Kwai comment SDK's error with the server's error code.
package com.kwai.middleware.imp.internal;

public class CommentException extends RuntimeException {
  public final int errorCode;

  public CommentException(int errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }
}
