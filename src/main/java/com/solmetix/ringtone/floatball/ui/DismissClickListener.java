/*
 * Dismisses the given float window when tapped; dismiss does nothing if the window is not
 * attached.
 */
package com.solmetix.ringtone.floatball.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    private final FloatWindowView window;

    public DismissClickListener(FloatWindowView window) {
        this.window = window;
    }

    @Override
    public final void onClick(View view) {
        this.window.dismiss();
    }
}
