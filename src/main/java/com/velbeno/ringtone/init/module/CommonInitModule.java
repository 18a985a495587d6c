package com.velbeno.ringtone.init.module;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kwai.app.lifecycle.InitModule;
import com.velbeno.ringtone.api.ApiParamsProvider;
import com.velbeno.ringtone.api.ApiServiceManager;
import com.velbeno.ringtone.image.ImageManager;

/**
 * Common set-up once storage is ready: the shared context holders (UtilityInitModule2, which
 * nothing else registers; views read GlobalConfig.CONTEXT), the web container's config
 * (YodaInitModule, likewise unregistered; the task tab's web view reads it on construction), the image pipeline (every image view
 * needs it), the page/service router and the common request params (device, app and the signed-in account) of the API clients.
 */
public class CommonInitModule extends InitModule {

    @Override
    public void onCreate(Application application) {
        new UtilityInitModule2().onCreate(application);
        new YodaInitModule().onCreate(application);
        ImageManager.init(application);
        ARouter.init(application);
        ApiServiceManager.INSTANCE.setCallback(ApiParamsProvider::new);
        ApiServiceManager.INSTANCE.setIdCallback(ApiParamsProvider::new);
    }
}
