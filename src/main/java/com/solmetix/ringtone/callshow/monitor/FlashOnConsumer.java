/*
 * Timer callback for one flash: it lights the torch, schedules FlashOffConsumer 100 ms later and
 * records that timer in the monitor's list, so answer or hang-up can cancel it with the rest.
 */
package com.solmetix.ringtone.callshow.monitor;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

final class FlashOnConsumer implements Consumer {
    private final CallStateMonitor monitor;

    FlashOnConsumer(CallStateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void accept(Object ignore) {
        monitor.setTorch(true);
        // 闪烁持续时间设为100ms
        long heartbeat = 100;
        Disposable off = Observable.timer(heartbeat, TimeUnit.MILLISECONDS)
                .subscribe(new FlashOffConsumer(monitor));
        // Under the monitor's lock, as answer and hang-up walk the list under it.
        synchronized (monitor) {
            monitor.disposables.add(off);
        }
    }
}
