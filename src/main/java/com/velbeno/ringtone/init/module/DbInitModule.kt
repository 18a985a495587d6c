/*
 * Builds a CommonModel and then starts DBFlow with the generated database holder and a config for
 * the Singleton database class. Nothing happens when no Application is passed.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import com.kwai.app.lifecycle.InitModule
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.lorrenia.commonmodel.CommonModel
import com.lorrenia.commonmodel.base.Singleton

class DbInitModule : InitModule() {

    override fun onCreate(app: Application?) {
        super.onCreate(app)

        if (app != null) {
            // Any Throwable from either step is caught and printed, so a database setup failure
            // does not leave onCreate.
            try {
                // The instance is created before FlowManager.init and is not kept.
                CommonModel()
                FlowManager.init(FlowConfig.builder(app)
                    .addDatabaseHolder(GeneratedDatabaseHolder::class.java)
                    .addDatabaseConfig(DatabaseConfig.builder(Singleton::class.java)
                        .build()
                    ).build())
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
