// Stands in for the Kuaishou OpenSDK's authorization response.
package com.kwai.auth.common;

public class BaseAuthResponse {
  public String state;
  public String code;
  public String accessToken;
  private String authCode;
  private int resultCode;
  private String errorMessage;

  public BaseAuthResponse(String authCode, int resultCode, String errorMessage) {
    this.authCode = authCode;
    this.resultCode = resultCode;
    this.errorMessage = errorMessage;
  }

  public String getAuthCode() {
    return authCode;
  }

  public int getResultCode() {
    return resultCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
