// Stand-in for the Yoda web container SDK: a page opened by a view intent (no model extra) takes
// the intent's URL.
package com.kwai.yoda.launch;

import android.app.Activity;
import android.net.Uri;

import com.kwai.yoda.model.LaunchModel;

public class ActivityLaunchInterceptor implements LaunchModelBuilder.Interceptor {
    @Override
    public LaunchModel intercept(LaunchModel model, Activity activity) {
        Uri data = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (model == null && data != null) {
            return new LaunchModel.Builder(data.toString()).build();
        }
        return model;
    }
}
