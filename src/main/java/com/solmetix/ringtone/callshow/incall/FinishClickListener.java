/*
 * Closes the preview screen by finishing the owning activity whenever the attached view is
 * clicked.
 */
package com.solmetix.ringtone.callshow.incall;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    private final InCallPreviewActivity activity;

    FinishClickListener(InCallPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
