/*
 * Cancels the current extraction through ExtractServiceHolder, then dismisses the float window.
 * The cancel runs even when the window is already detached, because dismiss checks attached
 * itself.
 */
package com.solmetix.ringtone.floatball.ui;

import android.view.View;

import com.solmetix.ringtone.floatball.extract.ExtractServiceHolder;

public final class LogDismissClickListener implements View.OnClickListener {

    private final FloatWindowView window;

    public LogDismissClickListener(FloatWindowView window) {
        this.window = window;
    }

    @Override
    public final void onClick(View view) {
        FloatWindowView target = this.window;
        ExtractServiceHolder.getInstance().cancel();
        target.dismiss();

    }
}
