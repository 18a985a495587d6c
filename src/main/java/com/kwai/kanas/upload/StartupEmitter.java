/*
 * Performs the startup request when the observable is subscribed. It posts the common parameters
 * with an empty body to the startup endpoint of the current host, and handleResponse passes the
 * result to StartupConsumer.
 */
package com.kwai.kanas.upload;

import com.google.gson.reflect.TypeToken;
import com.kwai.kanas.upload.response.StartupResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;

import okhttp3.RealCall;
import okhttp3.Request;
import okhttp3.RequestBody;

final class StartupEmitter
    implements ObservableOnSubscribe
{

    private final StartupUploader uploader;

    StartupEmitter(StartupUploader startupuploader)
    {
        uploader = startupuploader;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter)
        throws IOException
    {
        StartupUploader startupuploader = uploader;
        try
        {
            String s = StartupUploader.encodeForm(startupuploader.buildCommonParams());
            Request request = startupuploader.buildRequest("http://" + startupuploader.hosts.get(startupuploader.hostIndex) + "/rest/log/sdk/startup", s, RequestBody.create(null, ""));
            startupuploader.handleResponse(RealCall.newRealCall(startupuploader.httpClient, request, false).execute(), "startup", new StartupConsumer(startupuploader), (new TypeToken<StartupResponse>() {
            }).getType());
        }
        catch(IOException ioexception)
        {
            // Rethrowing after rotateHost makes the observable fail, so retryWhen in
            // StartupUploader resubscribes, possibly against the next host.
            startupuploader.rotateHost();
            throw ioexception;
        }
        // Reached only when the request and the listener call both succeed; no item is ever
        // emitted.
        emitter.onComplete();
    }
}
