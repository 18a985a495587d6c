/*
 * Callback contract for initialization, an enabled check for a given Context, and notice that an
 * activity was created.
 */
package com.velbeno.gifshow.push.api;

import android.app.Activity;
import android.content.Context;

public interface PushCallbacks {
  void onInit();

  boolean isEnabled(Context context);

  void onActivityCreated(Activity activity);
}
