// Stand-in for the outside job-engine SDK (not served): the app starts it once from
// Application; there are no jobs to run here, so init does nothing.
package com.job.engine.core;

import android.content.Context;

public final class JobMakerEngine {
  private JobMakerEngine() {}

  public static void init(Context context, Object engineConfig) {}
}
