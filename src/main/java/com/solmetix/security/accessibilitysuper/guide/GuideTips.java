package com.solmetix.security.accessibilitysuper.guide;

import android.content.Context;

import com.solmetix.security.accessibilitysuper.adaptation.action.ActionStep;
import com.solmetix.security.accessibilitysuper.cmshow.PermissionDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Which guide a repair step gets and its lines. The built-in steps open stock Settings pages, so
 * they all use the floating list (code 1): the permission's name, then the step's target names.
 */
public class GuideTips {

    public static int getGuideCode(ActionStep step) {
        return 1;
    }

    public static List<CharSequence> getGuideTexts(Context context, int guideCode, ActionStep step) {
        List<CharSequence> texts = new ArrayList<>();
        texts.add(context.getString(PermissionDisplay.getName(step.index)));
        if (step.targetPackages != null) {
            texts.addAll(step.targetPackages);
        }
        return texts;
    }
}
