// Stands in for the Azeroth middleware's factory of app parameters.
package com.kwai.middleware.azeroth.configs;

public interface ConfigParamsFactory {
  ConfigParams createConfig();
}
