// Stands in for the Kwai login SDK's app plugin: the service id the app signs in to and its SNS handler.
package com.kwai.middleware.login.base;

public interface LoginPlugin {
  String getServiceId();

  SnsLoginHandler getSnsLoginHandler();
}
