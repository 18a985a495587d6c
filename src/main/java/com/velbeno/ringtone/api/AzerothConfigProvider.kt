/*
 * Factory that gives the middleware a new AppConfig2 each time createConfig is called.
 */
package com.velbeno.ringtone.api

import com.kwai.middleware.azeroth.configs.CommonConfig
import com.kwai.middleware.azeroth.configs.CommonConfigFactory

class AzerothConfigProvider : CommonConfigFactory {

    override fun createConfig(): CommonConfig {
        return AppConfig2()
    }
}
