/*
 * Forwards a successful, parsed startup response to the uploader's StartupListener, on the thread
 * that ran the request.
 */
package com.kwai.kanas.upload;

import com.kwai.kanas.upload.response.StartupResponse;

import io.reactivex.functions.Consumer;

final class StartupConsumer
    implements Consumer
{

    private final StartupUploader uploader;

    StartupConsumer(StartupUploader startupuploader)
    {
        uploader = startupuploader;
    }

    @Override
    public final void accept(Object obj)
    {
        uploader.listener.onStartup((StartupResponse)obj);
    }
}
