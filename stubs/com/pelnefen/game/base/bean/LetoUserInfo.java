// Stand-in for the Leto mini-game SDK's user info (not served): the SDK account and the host-app
// user, each set when there is one.
package com.pelnefen.game.base.bean;

public class LetoUserInfo {
    private LoginResultBean loginInfo;
    private ThirdUser thirdInfo;

    public void setLoginInfo(LoginResultBean loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setThirdInfo(ThirdUser thirdInfo) {
        this.thirdInfo = thirdInfo;
    }
}
