package com.solmetix.security.accessibilitysuper.permissionguide;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;
import com.solmetix.security.accessibilitysuper.ui.AccessibilityFixManager;

/** The hint over the accessibility settings: find this app and switch it on. */
public class GuideContext implements FloatingGuide {
    private final Context context;
    private final PermissionItem item;

    public GuideContext(Context context, PermissionItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public View getView() {
        TextView view = new TextView(context);
        view.setText(context.getString(R.string.setting_huawei_emui3_pecial_guide_tip_second,
                AccessibilityFixManager.getInstance(context).getAppLabel()));
        return view;
    }
}
