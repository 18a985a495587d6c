// Stand-in for the Yoda web container SDK: hears new app and offline-package configs.
package com.kwai.yoda.hybrid;

import com.kwai.yoda.model.AppConfigParams;
import com.kwai.yoda.model.HybridConfigParams;

public interface ConfigUpdateListener {
    void onAppConfigUpdate(AppConfigParams params);

    void onHybridConfigUpdate(HybridConfigParams params);
}
