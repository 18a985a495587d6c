package com.solmetix.security.accessibilitysuper.adaptation.rule.action;

import android.content.Intent;
import android.net.Uri;

/**
 * The settings page a rule step opens: an action and/or an explicit component, optional data.
 */
public class ActionProvider {
    public String action;
    public String packageName;
    public String className;
    public String dataUri;

    public Intent getIntent() {
        Intent intent = new Intent();
        if (action != null) {
            intent.setAction(action);
        }
        if (packageName != null && className != null) {
            intent.setClassName(packageName, className);
        } else if (packageName != null) {
            intent.setPackage(packageName);
        }
        if (dataUri != null) {
            intent.setData(Uri.parse(dataUri));
        }
        prepareIntent(intent);
        return intent;
    }

    /** Settings pages are opened in their own task, above this app. */
    public void prepareIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
    }
}
