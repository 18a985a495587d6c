/*
 * Sends one protobuf log batch per call as a blocking POST, to the heartbeat endpoint for log type
 * 3 and to the regular collect endpoint otherwise. The batch is serialized, gzipped, optionally
 * AES-encrypted and given an MD5 fingerprint, while metadata goes in the form built from the
 * common parameters. Successful responses go to HeartbeatConsumer or IntervalConsumer. Any
 * IOException advances host rotation and is rethrown to the caller.
 */
package com.kwai.kanas.upload;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.gson.reflect.TypeToken;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.proto.log.report.LogProto;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.upload.response.HeartbeatResponse;
import com.kwai.kanas.upload.response.LogUploadResponse;
import com.kwai.kanas.util.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.RealCall;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.GzipSink;
import okio.Okio;

@WorkerThread
public final class LogUploader extends BaseUploader
    implements Uploader
{
    public static interface ReportIntervalListener
    {

        public abstract void onIntervalChanged(long l);
    }


    final ReportIntervalListener listener;
    /**
     * Starts at the configured interval and is replaced by IntervalConsumer when the server
     * returns a different value.
     */
    long reportIntervalMs;

    public LogUploader(Context context, KanasConfig kanasconfig, ReportIntervalListener reportintervallistener)
    {
        super(context, kanasconfig);
        listener = reportintervallistener;
        reportIntervalMs = config.logReportIntervalMs();
    }

    @Override
    public final void upload(@NonNull LogProto.LogBatch batch, long crid, int logType)
        throws IOException
    {
        try
        {
            Map<String, String> hashmap = buildCommonParams();
            hashmap.put("crid", Long.toString(crid));
            byte abyte1[] = MessageNano.toByteArray(batch);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // gzip the serialized batch
            Okio.buffer(new GzipSink(Okio.sink(stream))).write(abyte1).close();
            byte body[] = stream.toByteArray();
            hashmap.put("encoding", "gzip");
            if(config.encryptLog())
            {
                body = CryptoUtils.aesEncrypt(body, "AES_KEY_PLACEHOLDER".getBytes(), "AES_IV_PLACEHOLDER");
                hashmap.put("encrypt", "aes");
            }
            // MD5 is computed over the final bytes, after compression and any encryption, so it
            // matches exactly what is sent.
            hashmap.put("bodyMd5", CryptoUtils.md5(body));
            String s1 = encodeForm(hashmap);
            String s;
            // log type 3 is a heartbeat
            if(logType == 3)
                s = "http://" + hosts.get(hostIndex) + "/rest/log/sdk/heartbeat/collect";
            else
                s = "http://" + hosts.get(hostIndex) + "/rest/log/sdk/collect";
            Request request = buildRequest(s, s1, RequestBody.create(octetStreamType, body));
            // execute blocks the calling thread until the server answers, so call upload off the
            // main thread.
            Response response = RealCall.newRealCall(httpClient, request, false).execute();
            HeartbeatConsumer heartbeatconsumer = new HeartbeatConsumer(this);
            IntervalConsumer intervalconsumer = new IntervalConsumer(this);
            if(logType == 3)
                handleResponse(response, "heartbeat", heartbeatconsumer, (new TypeToken<HeartbeatResponse>() {

                }).getType());
            else
                handleResponse(response, "uploadLog", intervalconsumer, (new TypeToken<LogUploadResponse>() {

                }).getType());
        }
        catch(IOException ioexception)
        {
            // Every IOException counts toward rotateHost, including server errors and a result
            // other than 1; successes do not reset the count.
            rotateHost();
            throw ioexception;
        }
    }


}
