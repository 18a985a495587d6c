// Stand-in for the Yoda web container SDK: the container's status bar manager, the status bar
// controller under the manager's call.
package com.kwai.yoda.manager;

import android.app.Activity;
import android.view.View;

import com.kwai.yoda.interfaces.StatusBarManager;
import com.kwai.yoda.ui.StatusBarController;

public class StatusBarManagerImpl extends StatusBarController implements StatusBarManager {
    public StatusBarManagerImpl(Activity activity, View statusBarView) {
        super(activity, statusBarView);
    }

    @Override
    public void setStatusBar(String params) {
        setStatusBarStyle(params);
    }
}
