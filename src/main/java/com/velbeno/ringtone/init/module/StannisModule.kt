/*
 * Sets up the Stannis engine in the main process. Native libraries are first routed through
 * ReLinker. The engine is then initialized as a background task, with a QoS observer that ignores
 * events and a notify observer that only logs the event type.
 */
package com.velbeno.ringtone.init.module

import android.app.Application
import android.util.Log
import com.getkeepsafe.relinker.ReLinker
import com.kwai.app.lifecycle.InitModule
import com.kwai.async.Async
import com.kwai.video.stannis.Stannis
import com.kwai.video.stannis.StannisSoLoader
import com.kwai.video.stannis.observers.StannisNotifyObserver
import com.kwai.video.stannis.observers.StannisQosObserver
import com.velbeno.utility.SystemUtil

class StannisModule : InitModule() {
    override fun onCreate(application: Application) {
        if (!SystemUtil.isInMainProcess(application)) return
        try {
            Log.i(TAG, "stannis init start")
            // Must come before the init below so that the libraries Stannis loads go through
            // ReLinker.
            StannisSoLoader.setSoLoader(
                RelinkerSoLoader(
                    application
                )
            )

            Async.execute(Runnable {
                Stannis.getInstance().initWithNotifyObserver(application, NoOpQosObserver,
                    object : StannisNotifyObserver {
                        override fun onNotify(type: Int) {
                            Log.i(TAG, "stannis onNotify withType:$type")
                        }
                    })
            })
            // Logged once the init task is scheduled, before it has necessarily run. Exceptions
            // thrown inside the task are not caught by this try.
            Log.i(TAG, "stannis init finished")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class RelinkerSoLoader(private val application: Application) :
        StannisSoLoader.SoLoader {
        override fun loadLibrary(libName: String) {
            ReLinker.a().loadLibrary(application, libName)
        }
    }

    private val TAG = "StannisInitModule"

    object NoOpQosObserver : StannisQosObserver {
        override fun onQosEventUpdated(eventType: Int, eventData: String) {}
    }
}
