/*
 * Runs one upgrade check ten seconds after the home activity is created. onCreate installs a
 * factory that makes UpgradeNetwork build UpgradeRequest, then posts the check on handler with
 * only a weak hold on the activity. The check uses a config with zero interval and zero delay and
 * an UpgradeProcessCallback built with false. UpgradeRequest drops results unless the home
 * activity is on top and its state is not yet saved.
 */
package com.velbeno.ringtone.home.worker.executor

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentActivity
import java.lang.ref.WeakReference
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.upgrade.UpgradeProcessCallback
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter
import com.velbeno.upgrade.UpgradeConfig
import com.velbeno.upgrade.UpgradeManager
import com.velbeno.upgrade.internal.UpgradeNetwork
import com.velbeno.upgrade.internal.request.AbstractUpgradeRequest
import com.velbeno.upgrade.network.CheckUpgradeRequestListener
import com.velbeno.upgrade.network.UpgradeRequestFactory

class UpgradeCheckWorker : HomeActivityCallbackAdapter() {
    /**
     * Created with the worker, so it posts to the looper of the thread that constructed it.
     */
    private val handler = Handler()
    override fun onCreate(activity: HomeActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        UpgradeNetwork.setFactory(UpgradeRequestFactory { UpgradeRequest() })
        // The weak reference keeps the runnable, pending for 10000 ms, from holding the activity;
        // a collected or finishing activity cancels the check.
        val activityRef = WeakReference(activity)
        handler.postDelayed({
            //升级检查
            val host = activityRef.get()
            if (host == null || host.isFinishing) return@postDelayed
            val manager = UpgradeManager.getInstance()
            manager.processor.check(buildUpgradeConfig(), UpgradeProcessCallback(false), null, host)
        }, 10000)
    }

    override fun onResume(activity: HomeActivity) {
        handler.removeCallbacks(null)
        super.onResume(activity)
    }

    private fun buildUpgradeConfig(): UpgradeConfig {
        return UpgradeConfig.defaultConfig()
            .setInterval(0)
            .setDelay(0)
            .build()
    }

    /**
     * Wraps the caller's listener so responses and errors are forwarded only when the top activity
     * is a HomeActivity whose fragment manager has not saved state, since fragment transactions
     * after that point throw; otherwise the result is dropped and not retried here.
     */
    class UpgradeRequest : AbstractUpgradeRequest() {
        override fun checkUpgrade(listener: CheckUpgradeRequestListener?) {
            super.checkUpgrade(object : CheckUpgradeRequestListener {
                override fun onResponse(response: CheckUpgradeRequestListener.UpgradeResponse?) {
                    val activity = currentActivity()
                    if(activity is HomeActivity){
                        val fm = activity.supportFragmentManager
                        if (fm != null && !fm.isStateSaved) {
                            listener?.onResponse(response)
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    val activity = currentActivity()
                    if(activity is HomeActivity){
                        val fm = activity.supportFragmentManager
                        if (null != fm && !fm.isStateSaved) {
                            listener?.onError(e)
                        }
                    }
                }

            })
        }

        private fun currentActivity(): FragmentActivity? {
            val app = Application.getAppContext()
            val monitor = app.activityStackMonitor
            return monitor.topActivity
        }

    }
}
