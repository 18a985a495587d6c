/*
 * Passes an intent's data URI to the activity's schema router, both for the launch intent and for
 * each later intent.
 */
package com.velbeno.ringtone.home.worker.executor

import android.content.Intent
import android.os.Bundle
import com.solmetix.android.ringtone.schema.router.SchemaRouters
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.BaseHomeWorker

/**
 * 主页Scheme路由请求处理
 */
class SchemeRouteWorker : BaseHomeWorker() {

    override fun onCreate(activity: HomeActivity, bundle: Bundle?) {
        super.onCreate(activity, bundle)
        routeIntent(activity, activity.intent)
    }

    override fun onNewIntent(activity: HomeActivity, intent: Intent?) {
        super.onNewIntent(activity, intent)
        routeIntent(activity, intent)
    }

    private fun routeIntent(activity: HomeActivity, intent: Intent?) {
        // A null intent or one without a data URI ends the call here, so nothing is routed.
        val uri = intent?.data ?: return
        // The URI is passed with an empty string and null as the other two arguments.
        SchemaRouters.routerOf(activity).route(uri, "", null)
    }
}
