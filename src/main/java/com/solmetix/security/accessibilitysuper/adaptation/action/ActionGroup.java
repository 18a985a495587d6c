package com.solmetix.security.accessibilitysuper.adaptation.action;

import java.util.ArrayList;

/** The steps of a rule file, in the order the repair runs them. */
public class ActionGroup extends ArrayList<ActionStep> {
}
