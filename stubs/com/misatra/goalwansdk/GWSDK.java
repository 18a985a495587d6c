// Stand-in for the GoalWan game-centre SDK entry (its class is not in the vendored source and the
// SDK is not served): hands out the one GWManager the app configures and enters the centre with.
package com.misatra.goalwansdk;

public final class GWSDK {
  private static final GWManager manager = new GWManager();

  private GWSDK() {}

  public static GWManager getManager() {
    return manager;
  }
}
