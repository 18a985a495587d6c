/*
 * Unchecked exception for share failures, whose text form is a JSON object holding only the
 * message.
 */
package com.kwai.middleware.sharekit.common;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;

@Keep
public class ShareException extends RuntimeException {

  private static final long serialVersionUID = -1793205752402924809L;

  public ShareException() {
    super();
  }

  public ShareException(String message) {
    super(message);
  }

  public ShareException(String message, Throwable cause) {
    super(message, cause);
  }

  @Override
  public String toString() {
    // The class name and any cause are left out of this text, unlike the default
    // Throwable.toString.
    JsonObject json = new JsonObject();
    json.addProperty("exceptionMessage", getMessage());
    return json.toString();
  }
}
