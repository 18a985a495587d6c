// Stand-in for the Yoda web container SDK: only web pages open in the container.
package com.kwai.yoda.launch;

import android.app.Activity;

import com.kwai.yoda.hybrid.HybridSecurityPolicyChecker;
import com.kwai.yoda.model.LaunchModel;

public class WebViewLaunchInterceptor implements LaunchModelBuilder.Interceptor {
    @Override
    public LaunchModel intercept(LaunchModel model, Activity activity) {
        return model != null && new HybridSecurityPolicyChecker().isAllowed(model.getUrl()) ? model : null;
    }
}
