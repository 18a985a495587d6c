/*
 * Saves each received array of flush timings to CallShowStorage along with the activity's media
 * player duration.
 */
package com.solmetix.ringtone.callshow.incall;

import com.solmetix.ringtone.callshow.common.CallShowStorage;

import java.util.Arrays;

import io.reactivex.functions.Consumer;

final class DurationConsumer implements Consumer<Long[]> {
    private final InCallPreviewActivity activity;

    DurationConsumer(InCallPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Long[] flushList) {
        // The duration is read at each accept, so the activity's player must be non-null by then.
        CallShowStorage.writeFlushTempo(activity, Arrays.asList(flushList), (long) activity.mediaPlayer.getDuration());
    }
}
