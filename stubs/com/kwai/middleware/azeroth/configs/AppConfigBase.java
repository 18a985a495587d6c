// Stands in for the Azeroth middleware's base of app parameters with the signed-in user's tokens.
package com.kwai.middleware.azeroth.configs;

public abstract class AppConfigBase implements ConfigParams {
  public abstract String getUserId2();

  public abstract String getSidSt2();

  public abstract String getSsecurity2();

  public abstract String getDeviceInfo();
}
