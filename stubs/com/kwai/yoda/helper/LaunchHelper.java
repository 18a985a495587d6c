// Stand-in for the Yoda web container SDK: opens a launch model in a new container page.
package com.kwai.yoda.helper;

import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.yoda.YodaWebViewActivity;
import com.kwai.yoda.model.LaunchModel;

public final class LaunchHelper {
    private LaunchHelper() {
    }

    public static void launch(LaunchModel launchModel) {
        YodaWebViewActivity.startWebViewActivity(Azeroth.get().getContext(), launchModel);
    }
}
