// Stands in for the Azeroth SDK's shared Gson instance.
package com.kwai.middleware.azeroth.utils;

import com.google.gson.Gson;

public final class GsonHolder {
  public static final Gson gson = new Gson();

  private GsonHolder() {
  }
}
