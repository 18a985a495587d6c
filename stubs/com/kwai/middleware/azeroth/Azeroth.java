// Stands in for the Azeroth middleware SDK's entry point; the same holder as AzerothContext.
package com.kwai.middleware.azeroth;

public final class Azeroth {
  private Azeroth() {
  }

  public static AzerothContext get() {
    return AzerothContext.getInstance();
  }
}
