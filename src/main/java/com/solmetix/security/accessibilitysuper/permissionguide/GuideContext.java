package com.solmetix.security.accessibilitysuper.permissionguide;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;
import com.solmetix.security.accessibilitysuper.ui.AccessibilityFixManager;

/** The hint over the accessibility settings: find this app and switch it on. */
public class GuideContext implements FloatingGuide {
    private final Activity activity;
    private final PermissionItem item;

    public GuideContext(Activity activity, PermissionItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public View getView() {
        TextView view = new TextView(activity);
        view.setText(activity.getString(R.string.setting_huawei_emui3_pecial_guide_tip_second,
                AccessibilityFixManager.getInstance(activity).getAppLabel()));
        return view;
    }
}
