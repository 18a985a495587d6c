/*
 * On each click, shows a new confirmation fragment whose listener is the activity.
 */
package com.solmetix.ringtone.callshow.incall;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    private final InCallPreviewActivity activity;

    MenuClickListener(InCallPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CallShowConfirmFragment fragment = new CallShowConfirmFragment();
        // The listener is set before show, so it is in place when the fragment appears.
        fragment.listener = activity;
        fragment.show(activity);
    }
}
