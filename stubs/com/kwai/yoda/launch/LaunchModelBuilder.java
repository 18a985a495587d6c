// Stand-in for the Yoda web container SDK: passes the intent's launch model through the container's
// interceptors in order; an interceptor may fill it in or drop it (null: no page to show).
package com.kwai.yoda.launch;

import android.app.Activity;

import com.kwai.yoda.model.LaunchModel;

import java.util.ArrayList;
import java.util.List;

public class LaunchModelBuilder {
    private final List<Interceptor> interceptors = new ArrayList<>();

    public interface Interceptor {
        LaunchModel intercept(LaunchModel model, Activity activity);
    }

    public LaunchModelBuilder addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public LaunchModel build(LaunchModel model, Activity activity) {
        for (Interceptor interceptor : interceptors) {
            model = interceptor.intercept(model, activity);
        }
        return model;
    }
}
