/*
 * Error callback for the startup subscription: it hands the Throwable the observable ends with to
 * the uploader's KanasLogger.
 */
package com.kwai.kanas.upload;

import io.reactivex.functions.Consumer;

final class ErrorConsumer
    implements Consumer
{

    private final StartupUploader uploader;

    ErrorConsumer(StartupUploader startupuploader)
    {
        uploader = startupuploader;
    }

    @Override
    public final void accept(Object obj)
    {
        uploader.logger.logErrors((Throwable)obj);
    }
}
