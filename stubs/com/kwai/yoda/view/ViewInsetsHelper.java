// Stand-in for the Yoda web container SDK: hands window insets on to the content so a page drawn
// under the status bar still lays out from the top.
package com.kwai.yoda.view;

import android.view.View;

public final class ViewInsetsHelper {
    private ViewInsetsHelper() {
    }

    public static void attach(View view) {
        if (view != null) {
            view.setFitsSystemWindows(false);
            view.requestApplyInsets();
        }
    }
}
