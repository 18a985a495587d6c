package com.solmetix.security.accessibilitysuper.adaptation.action;

import android.content.Context;

import com.solmetix.security.accessibilitysuper.adaptation.rule.action.ActionProvider;

import java.util.List;

/**
 * One permission of a ROM rule: its permission code (index), the settings page that fixes it,
 * the accessibility actions to run there, the package names the guide lists, and whether the
 * repair waits for the user before the next step.
 */
public class ActionStep {
    public int index;
    public List<String> targetPackages;
    public boolean waitBeforeNext;
    private ActionProvider intentSpec;
    private List<ActionBean> actions;

    public ActionStep(int index, ActionProvider intentSpec, List<ActionBean> actions) {
        this.index = index;
        this.intentSpec = intentSpec;
        this.actions = actions;
    }

    public ActionProvider getIntentSpec() {
        return intentSpec;
    }

    public List<ActionBean> getActions() {
        return actions;
    }

    /** Opens the step's settings page; false when there is none or it can't be opened. */
    public boolean startAction(Context context) {
        if (intentSpec == null) {
            return false;
        }
        try {
            context.startActivity(intentSpec.getIntent());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
