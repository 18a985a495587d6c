/*
 * RxJava timer callback that switches the monitor's torch off, ending one flash 100 ms after
 * FlashOnConsumer lit it.
 */
package com.solmetix.ringtone.callshow.monitor;

import io.reactivex.functions.Consumer;

final class FlashOffConsumer implements Consumer {
    private final CallStateMonitor monitor;

    FlashOffConsumer(CallStateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void accept(Object ignore) {
        monitor.setTorch(false);
    }
}
