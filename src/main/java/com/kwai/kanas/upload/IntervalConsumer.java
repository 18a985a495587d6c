/*
 * Handles a successful log upload response by adopting the report interval the server returned.
 */
package com.kwai.kanas.upload;

import com.kwai.kanas.upload.response.LogUploadResponse;

import io.reactivex.functions.Consumer;

final class IntervalConsumer
    implements Consumer
{

    private final LogUploader uploader;

    IntervalConsumer(LogUploader loguploader)
    {
        uploader = loguploader;
    }

    @Override
    public final void accept(Object obj)
    {
        LogUploader loguploader = uploader;
        Long long1 = ((LogUploadResponse)obj).reportIntervalMs;
        // The listener fires only for a non-null interval that differs from the current one, e.g.
        // 30000 against a stored 60000; a null or equal value changes nothing.
        if(long1 != null && long1.longValue() != loguploader.reportIntervalMs)
        {
            loguploader.reportIntervalMs = long1;
            loguploader.listener.onIntervalChanged(long1);
        }
    }
}
