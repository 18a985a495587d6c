package com.velbeno.ringtone.home.worker.executor

import com.kwai.app.liblocker.observable.LockerObservable
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.worker.HomeActivityCallbackAdapter
import java.util.Observable
import java.util.Observer

class LockerObserverWorker : HomeActivityCallbackAdapter(), Observer {
    private var activity: HomeActivity? = null
    override fun onResume(activity: HomeActivity) {
        super.onResume(activity)
        // Observes the locker only from onResume until the next onPause, and holds the activity
        // only for that span.
        this.activity = activity
        LockerObservable.addObserver(this)
    }

    override fun onPause(activity: HomeActivity) {
        super.onPause(activity)
        this.activity = null
        LockerObservable.deleteObserver(this)
    }

    /**
     * Notifications are received but not acted on.
     */
    override fun update(o: Observable?, arg: Any?) {
    }
}
