// Stands in for the Kwai login SDK's signed-in account: the service id and the credential it was
// signed in with.
package com.kwai.middleware.login.model;

public class LoginInfo {
  public final String sid;
  public final String credential;

  public LoginInfo(String sid, String credential) {
    this.sid = sid;
    this.credential = credential;
  }
}
