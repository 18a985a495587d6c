// Stands in for the Azeroth middleware SDK's plain event sink that an analytics SDK plugs in.
package com.kwai.middleware.azeroth.logger;

public interface AzerothLogger {
  void logEvent(String name, String value, String category, String action);
}
