package com.solmetix.security.accessibilitysuper.cmshow.task;

import com.solmetix.security.accessibilitysuper.client.AccessibilityClient;
import com.solmetix.security.accessibilitysuper.cmshow.AutoFixView;

/** A repair run started from a screen: its result (1 fixed, 2 not) goes to the finish listener. */
public interface FixTask {

    void setFinishListener(AccessibilityClient.OnFinishListener listener);

    void setViewListener(AutoFixView.AutoFixViewListener listener);

    void start();

    void stop();

    int getResult();
}
