// Stand-in for the Yoda web container SDK: the container's view manager, the error layout
// controller under the manager's name.
package com.kwai.yoda.manager;

import android.view.View;

import com.kwai.yoda.interfaces.ViewComponentManager;
import com.kwai.yoda.ui.ErrorLayoutController;

public class ViewComponentManagerImpl extends ErrorLayoutController implements ViewComponentManager {
    public ViewComponentManagerImpl(View rootView) {
        super(rootView);
    }
}
