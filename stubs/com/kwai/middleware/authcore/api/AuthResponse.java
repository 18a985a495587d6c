// Stands in for the Kwai auth-core SDK's authorization result: an authorization code or a token.
package com.kwai.middleware.authcore.api;

public class AuthResponse {
  private String authCode;
  private int resultCode;
  private String errorMessage;
  private String state;
  private String code;
  private String accessToken;
  private String requestId;

  public void setAuthCode(String authCode) {
    this.authCode = authCode;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public void setState(String state) {
    this.state = state;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public String getCode() {
    return code;
  }

  public String getToken() {
    return accessToken;
  }

  public String getRequestId() {
    return requestId;
  }
}
