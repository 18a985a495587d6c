/*
 * Fires at the last offset of a round and calls scheduleFlashes again with the same list. The
 * pattern therefore repeats until flashing is cleared.
 */
package com.solmetix.ringtone.callshow.monitor;

import io.reactivex.functions.Consumer;

import java.util.List;

final class ScheduleConsumer implements Consumer {
    private final CallStateMonitor monitor;
    private final List times;

    ScheduleConsumer(CallStateMonitor monitor, List list) {
        this.monitor = monitor;
        this.times = list;
    }

    @Override
    public void accept(Object ignore) {
        monitor.scheduleFlashes(times);
    }
}
