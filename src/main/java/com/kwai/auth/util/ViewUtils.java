package com.kwai.auth.util;

import android.app.Activity;
import android.view.View;

public final class ViewUtils {

  // Looks up a view by the name of its id resource.
  public static View findViewByName(Activity activity, String name) {
    // getIdentifier yields 0 for an unknown name, so normally no view is found.
    return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
  }
}
