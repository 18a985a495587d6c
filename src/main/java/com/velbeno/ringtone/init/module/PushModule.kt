/*
 * Registers push handling at startup. A background task installs a PushInitializer that supplies
 * the context, intent building, main-activity detection and event listener, and only then calls
 * init. A push opens as a VIEW intent on the message URI, falling back to HomeActivity.
 */
package com.velbeno.ringtone.init.module

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.kwai.app.lifecycle.InitModule
import com.kwai.async.Async
import com.velbeno.gifshow.push.PushManager
import com.velbeno.gifshow.push.api.PushEventListener
import com.velbeno.gifshow.push.api.PushInitializer
import com.velbeno.gifshow.push.api.PushIntentProvider
import com.velbeno.gifshow.push.model.PushMessageData
import com.velbeno.ringtone.bridge.RingtonePushEventListener
import com.velbeno.ringtone.home.HomeActivity

class PushModule : InitModule() {
    override fun onCreate(application: Application?) {
        super.onCreate(application)
        Async.submit(PushRegistrationTask(application))
    }

    private class PushRegistrationTask(private val application: Application?) : Runnable {
        override fun run() {
            PushManager.getInstance().setInitializer(object : PushInitializer {
                override fun getContext(): Context = application!!

                override fun getIntentProvider(): PushIntentProvider<*> = PushIntentFactory

                override fun isDebug() = false

                override fun isMainActivity(activity: Activity?) = activity is HomeActivity

                override fun getEventListener(): PushEventListener? = RingtonePushEventListener

                override fun isEnabled(): Boolean = true
            })

            // Called after setInitializer so that the push manager already has the initializer
            // when it initializes.
            PushManager.getInstance().init(application)
        }
    }

    object PushIntentFactory : PushIntentProvider<PushMessageData> {
        /**
         * The flag is added to whichever intent the try expression yields, so both branches start
         * a new task whatever value newTask has.
         */
        override fun createIntent(data: PushMessageData?, newTask: Boolean): Intent =
            try {
                Intent(Intent.ACTION_VIEW, Uri.parse(data?.mUri))
            } catch (e: Throwable) {
                e.printStackTrace()
                // Reached when building the view intent throws, for example while parsing the
                // message URI.
                Intent(com.velbeno.ringtone.Application.getAppContext(), HomeActivity::class.java)
            }.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
