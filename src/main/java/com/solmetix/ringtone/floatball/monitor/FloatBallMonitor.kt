package com.solmetix.ringtone.floatball.monitor

import android.text.TextUtils
import com.solmetix.ringtone.floatball.extract.ExtractServiceHolder
import com.solmetix.ringtone.floatball.controller.FloatBallManager
import com.solmetix.security.accessibilitysuper.util.MainHandler
import com.velbeno.utility.utils.LinkUtils
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object FloatBallMonitor {

    private var timerDisposable: io.reactivex.disposables.Disposable? = null

    @JvmStatic
    fun checkLinkUpdate() {
        val manager = FloatBallManager.getInstance()
        if (manager.isExtractPanelShown && manager.currentStatus != 2) {
            val extractServiceHolder = ExtractServiceHolder.getInstance()
            var link = ""
            val clipboardText = extractServiceHolder.clipboardText.toString()
            if (!TextUtils.isEmpty(clipboardText) && (clipboardText.contains("http://") || clipboardText.contains("https://"))) {
                val linkList = LinkUtils.extractLinks(clipboardText)
                if (linkList.size > 0) {
                    link = linkList[0]
                }
            }
            if (TextUtils.isEmpty(link)) return
            if (link.contains("m.vendor.example")) return
            if (link.contains("node-dev1.test.example")) return
            val currentUrl = ExtractServiceHolder.getInstance().currentUrl
            if (currentUrl != link) {
                // The interval ticks on RxJava's computation scheduler, so the restart is posted
                // to the main thread.
                MainHandler.post(Runnable {
                    manager.onStart()
                })
            }
        }
    }

    @JvmStatic
    fun stopTimer() {
        timerDisposable?.dispose()
    }

    @JvmStatic
    fun startTimer() {
        // Disposing the previous timer first keeps repeated calls from running parallel timers.
        timerDisposable?.dispose()
        // The first check runs one second after the start; errors go to an empty consumer and are
        // dropped.
        timerDisposable = Observable.interval(1L, 1L, TimeUnit.SECONDS)
                .doOnNext(TickConsumer)
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())

    }

    private object TickConsumer : Consumer<Any> {
        override fun accept(t: Any) {
            FloatBallMonitor.checkLinkUpdate()
        }
    }
}
