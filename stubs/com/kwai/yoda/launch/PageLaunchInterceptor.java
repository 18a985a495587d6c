// Stand-in for the Yoda web container SDK: the page step of the launch chain; the page's own
// settings already travel in the model, so it passes the model on.
package com.kwai.yoda.launch;

import android.app.Activity;

import com.kwai.yoda.model.LaunchModel;

public class PageLaunchInterceptor implements LaunchModelBuilder.Interceptor {
    @Override
    public LaunchModel intercept(LaunchModel model, Activity activity) {
        return model;
    }
}
