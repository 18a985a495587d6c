package com.solmetix.security.accessibilitysuper.cmshow;

import android.content.Context;

/** The repair cover inside the repair activity. */
public class ActivityAutoFixView extends AutoFixViewImpl {

    public ActivityAutoFixView(Context context, int mode) {
        super(context, mode);
    }
}
