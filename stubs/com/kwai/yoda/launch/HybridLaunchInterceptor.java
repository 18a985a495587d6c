// Stand-in for the Yoda web container SDK: offline packages named in the URL ("hyId", comma
// separated) join the model's package ids.
package com.kwai.yoda.launch;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.kwai.yoda.model.LaunchModel;

public class HybridLaunchInterceptor implements LaunchModelBuilder.Interceptor {
    @Override
    public LaunchModel intercept(LaunchModel model, Activity activity) {
        if (model != null && model.getUrl() != null) {
            String ids = Uri.parse(model.getUrl()).getQueryParameter("hyId");
            if (!TextUtils.isEmpty(ids)) {
                for (String id : ids.split(",")) {
                    model.getHyIdSet().add(id.trim());
                }
            }
        }
        return model;
    }
}
