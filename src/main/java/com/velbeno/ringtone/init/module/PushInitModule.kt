/*
 * Sets up the push SDK with a PushHost and then starts the push service; init is called before
 * startPushService. The host supplies PushHandler as listener and PushIntentFactory for intents
 * and ids. Its message class, channel, Gson and ROM checks come from PushHelper. Lifecycle
 * callbacks then pass the intent of each created or resumed activity to
 * PushSdk.handleMessageIntent. That is how the intent of a tapped notification reaches the SDK.
 */
package com.velbeno.ringtone.init.module

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.gson.Gson
import com.kwai.app.lifecycle.InitModule
import com.velbeno.gifshow.push.PushChannel
import com.velbeno.gifshow.push.PushSdk
import com.velbeno.gifshow.push.api.PushHelper
import com.velbeno.gifshow.push.api.PushHost
import com.velbeno.gifshow.push.api.PushIdProvider
import com.velbeno.gifshow.push.api.PushListener
import com.velbeno.gifshow.push.api.PushMessageUtils
import com.velbeno.gifshow.push.model.PushMessageData
import com.velbeno.ringtone.api.PushHandler
import com.velbeno.ringtone.home.HomeActivity

class PushInitModule : InitModule() {

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onCreate(app: Application?) {
        super.onCreate(app)

        val host = object : PushHost{
            override fun getListener(): PushListener {
                return PushHandler
            }

            override fun getPushIdProvider(): PushIdProvider<*> {
                return PushIntentFactory
            }

            override fun getMessageClass(): Class<out PushMessageData> {
                return PushHelper.getMessageClass() as Class<out PushMessageData>
            }

            override fun getNotificationChannel(): NotificationChannel? {
                return PushHelper.getDefaultChannel()
            }

            override fun getGson(): Gson {
                // The host passes itself to PushHelper, so the Gson and the app context are built
                // from this same host.
                return PushHelper.buildGson(this)
            }

            override fun isChannelEnabled(channel: PushChannel): Boolean {
                return PushHelper.isRomMatch(channel)
            }

            override fun getContext(): Context {
                // This throws if onCreate got null, while the lifecycle registration below is
                // skipped safely in that case.
                return app!!
            }

            override fun isActivityForeground(activity: Activity?): Boolean {
                // Only HomeActivity counts as foreground; any other activity, or null, returns
                // false.
                return activity is HomeActivity
            }

            override fun getAppContext(): Context {
                return PushHelper.getContext(this)
            }
        }
        PushSdk.getInstance().init(host)
        PushSdk.getInstance().startPushService(app)

        //点击push，拉起的Activity需要接收处理intent
        app?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity?) {
            }

            override fun onActivityResumed(activity: Activity?) {
                PushSdk.handleMessageIntent(activity?.intent)
            }

            override fun onActivityStarted(activity: Activity?) {
            }

            override fun onActivityDestroyed(activity: Activity?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
            }

            override fun onActivityStopped(activity: Activity?) {
            }

            // Handling both create and resume covers a freshly launched activity and one brought
            // back to front. A new activity passes the same intent twice.
            override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
                PushSdk.handleMessageIntent(activity?.intent)
            }

        })

    }

    /**
     * Maps push data to the intent to open, the notification id and the push id.
     */
    object PushIntentFactory : PushIdProvider<PushMessageData?> {

        override fun getIntent(data: PushMessageData?): Intent {

            // If building the view intent throws, the catch falls back to an explicit intent for
            // HomeActivity.
            val intent = try {
                Intent(Intent.ACTION_VIEW, Uri.parse(data?.mUri))
            } catch (e: Throwable) {
                e.printStackTrace()
                Intent(com.velbeno.ringtone.Application.getAppContext(), HomeActivity::class.java)
            }

            // This is applied after the try, so both the view intent and the HomeActivity fallback
            // carry the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            return intent
        }

        override fun getNotificationId(data: PushMessageData?): Int {
            return PushMessageUtils.getIdHash(this, data)
        }

        override fun getId(data: PushMessageData?): String {
            return PushMessageUtils.getPushId(data)
        }
    }
}
