package com.solmetix.ringtone.callshow.popup;

import android.app.Activity;

import com.solmetix.ringtone.callshow.listener.ActivityListener;
import com.solmetix.security.accessibilitysuper.cmshow.AutoFixGuidDialog;

/**
 * The guide the apply flow opens with. It has no page of its own, so showing it goes straight on
 * to its content (revealContent), which applies the call show.
 */
public class CallShowPopup implements ActivityListener {
    private AutoFixGuidDialog.GuideListener listener;

    public void setListener(AutoFixGuidDialog.GuideListener listener) {
        this.listener = listener;
    }

    public void show2(Activity activity) {
        if (listener != null && activity != null && !activity.isFinishing()) {
            listener.revealContent();
        }
    }
}
