package com.solmetix.security.accessibilitysuper.permissionguide;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.adaptation.action.ActionStep;
import com.solmetix.security.accessibilitysuper.cmshow.PermissionDisplay;

/** The hint over one repair step's Settings page: the permission to switch on there. */
public class GuideItemHolder implements FloatingGuide {
    private final Context context;
    private final ActionStep step;

    public GuideItemHolder(Context context, ActionStep step) {
        this.context = context;
        this.step = step;
    }

    @Override
    public View getView() {
        TextView view = new TextView(context);
        String name = context.getString(PermissionDisplay.getName(step.index));
        if (step.targetPackages != null && !step.targetPackages.isEmpty()) {
            name = TextUtils.join("\n", step.targetPackages);
        }
        view.setText(context.getString(R.string.setting_huawei_emui3_pecial_guide_tip_second, name));
        return view;
    }
}
