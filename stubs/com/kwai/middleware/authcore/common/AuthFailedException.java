// Stands in for the Kwai auth-core SDK's sign-in failure with its error code.
package com.kwai.middleware.authcore.common;

public class AuthFailedException extends Exception {
  public final int code;

  public AuthFailedException(int code, String message) {
    super(message);
    this.code = code;
  }
}
