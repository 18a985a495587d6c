/*
 * Applies a successful heartbeat response by passing its data and period to HeartbeatController.
 * It uses HeartbeatController's default period when the response has none.
 */
package com.kwai.kanas.upload;

import com.kwai.kanas.heartbeat.HeartbeatController;
import com.kwai.kanas.upload.response.HeartbeatResponse;

import io.reactivex.functions.Consumer;

final class HeartbeatConsumer
    implements Consumer
{

    private final LogUploader uploader;

    HeartbeatConsumer(LogUploader loguploader)
    {
        uploader = loguploader;
    }

    @Override
    public final void accept(Object obj)
    {
        LogUploader loguploader = uploader;
        HeartbeatResponse response = (HeartbeatResponse)obj;
        int i;
        if(response.period == null)
            i = HeartbeatController.defaultPeriod();
        else
            i = response.period.intValue();
        HeartbeatController.update(loguploader.context, response.data, i);
    }
}
