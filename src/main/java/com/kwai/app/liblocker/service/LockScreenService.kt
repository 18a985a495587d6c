/*
 * Listens to ScreenObservable for as long as the service exists and hands each notification to a
 * StateChangeTask on the RxJava computation scheduler, so the lock check runs there rather than on
 * the notifying thread. LockHelper is told of each lifecycle change before instance is updated.
 * During that call in onCreate, getInstance does not yet return this service, and in onDestroy it
 * still does.
 */
package com.kwai.app.liblocker.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.kwai.app.liblocker.helper.LockHelper
import com.kwai.app.liblocker.observable.ScreenObservable
import io.reactivex.schedulers.Schedulers
import java.util.Observable
import java.util.Observer

class LockScreenService : Service(), Observer {

    companion object {
        private var instance: LockScreenService? = null

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Binding is rejected, so the service can only be started.
     */
    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not Support")
    }

    override fun onCreate() {
        super.onCreate()
        LockHelper.onServiceStateChanged()
        instance = this
        ScreenObservable.addObserver(this)
    }

    override fun onDestroy() {
        ScreenObservable.deleteObserver(this)
        LockHelper.onServiceStateChanged()
        instance = null
        super.onDestroy()
    }

    override fun update(o: Observable, arg: Any?) {
        Schedulers.computation().scheduleDirect(StateChangeTask(arg))
    }

}
