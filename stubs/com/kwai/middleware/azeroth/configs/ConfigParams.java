// Stands in for the Azeroth middleware's app parameters (who the app and the user are).
package com.kwai.middleware.azeroth.configs;

import android.app.Application;

public interface ConfigParams {
  Application getApplication();

  String getAppName();

  String getServiceId();

  String getDeviceId();

  String getChannel();
}
