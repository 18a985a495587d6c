// Stands in for the Kuaishou OpenSDK's authorization response: result code and message, plus the
// code, state and token the login answers carry.
package com.kwai.auth.common;

import android.os.Bundle;

public abstract class BaseAuthResponse {
  public String state;
  public String code;
  public String accessToken;
  private int resultCode;
  private String errorMessage;

  public void parseBundle(Bundle bundle) {
    resultCode = bundle.getInt("kwai_response_error_code");
    errorMessage = bundle.getString("kwai_response_error_msg");
  }

  public abstract boolean isSuccess();

  public String getAuthCode() {
    return code;
  }

  public int getResultCode() {
    return resultCode;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }
}
