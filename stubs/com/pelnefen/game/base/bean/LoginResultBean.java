// Stand-in for the Leto mini-game SDK's signed-in account (the SDK is not served).
package com.pelnefen.game.base.bean;

public class LoginResultBean {
  private String mem_id;
  private String nickname;
  private String portrait;
  private String mobile;

  public String getMem_id() {
    return mem_id;
  }

  public String getNickname() {
    return nickname;
  }

  public String getPortrait() {
    return portrait;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }
}
