/*
 * Holds the identity and version settings for monitor uploads and posts one JSON batch to the
 * report server. MonitorReporter fills the fields and calls sendReport from this object's worker
 * thread, which also keeps lastReportTime.
 */
package com.kwai.chat.kwailink.monitor;

import android.text.TextUtils;

import com.kwai.chat.base.thread.worker.WorkerThread;
import com.kwai.chat.kwailink.log.KwaiLinkLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RealCall;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class LinkMonitor {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.a("application/json; charset=utf-8");

    private OkHttpClient client;

    /**
     * worker:监控数据上传线程 . <br/>
     */
    WorkerThread worker;

    /**
     * reportUrl:服务端地址 . <br/>
     */
    String reportUrl;

    /**
     * userId:用户id . <br/>
     */
    long userId;

    /**
     * imei:终端设备号 . <br/>
     */
    String imei;

    /**
     * appId:应用id . <br/>
     */
    int appId;

    /**
     * channel:渠道号 . <br/>
     */
    String channel;

    /**
     * phoneModel:终端型号 . <br/>
     */
    String phoneModel;

    /**
     * appVersion:应用版本号 . <br/>
     */
    String appVersion;

    /**
     * systemVersion:操作系统版本 . <br/>
     */
    String systemVersion;

    /**
     * linkVersion:linkSdk版本号 . <br/>
     */
    String linkVersion;

    /**
     * Elapsed realtime of the last upload the server accepted. It starts at 0, so once the device
     * has been up 300000 ms, the first report uploads at once.
     */
    long lastReportTime;

    public LinkMonitor() {
        client = new OkHttpClient();
        worker = new WorkerThread("link.monitor", (byte) 0);
    }

    /**
     * sendReport:(上传监控数据). <br/>
     *
     * @param jsonString
     * @return
     */
    final boolean sendReport(String jsonString) {
        RequestBody reqBody = RequestBody.create(JSON_MEDIA_TYPE, jsonString);
        // A null or empty reportUrl falls back to the built-in address.
        String url = TextUtils.isEmpty(reportUrl) ? "http://im.report.example/report/monitor" : reportUrl;
        //create request
        Request request = new Request.Builder()
                .url(url)
                .method("POST", reqBody)
                .build();
        // execute blocks the calling thread until the exchange ends; MonitorReporter calls this
        // only from the worker thread.
        Call call = RealCall.newRealCall(client, request, false);
        try {
            Response response = call.execute();
            // True only when response.a() holds and the JSON body has code 1; any other code, a
            // failed check or an exception gives false.
            if (response.a()) {
                String body = response.body.string();
                JSONObject jsonObject = new JSONObject(body);
                int resultCode = jsonObject.getInt("code");
                if (resultCode == 1) {
                    KwaiLinkLogger.debug("LinkMonitor", "monitor ok");
                    return true;
                }
            } else {
                response.body.close();
            }
        } catch (IOException e) {
            KwaiLinkLogger.warn("LinkMonitor", e.toString());
        } catch (JSONException e) {
            KwaiLinkLogger.warn("LinkMonitor", e.toString());
        } catch (OutOfMemoryError e) {
            // Running out of memory asks the runtime to collect garbage and returns false without
            // logging.
            Runtime.getRuntime().gc();
        } catch (Throwable e) {
            KwaiLinkLogger.warn("LinkMonitor", e.toString());
        }

        return false;
    }
}
