// Stands in for the shared-instance holder of an outside library the start touches once; it holds nothing.
package com.shared.core;

public final class SharedInstance {
  public static final SharedInstance INSTANCE = new SharedInstance();

  private SharedInstance() {
  }
}
