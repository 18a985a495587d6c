/*
 * Uploads a local file over HTTPS with OkHttp and checks a resource configuration version,
 * reporting through callbacks. uploadFile runs synchronously: it validates the path, wraps the
 * file in an UploadRequestBody, hashes it for a Content-MD5 header and posts it to
 * rest/v2/app/upload. checkResourceVersion queues an asynchronous GET instead. Both use
 * createClient, whose cookie jar attaches token, user id and device id cookies to each request and
 * keeps none from responses.
 */
package com.kwai.imsdk.internal.util;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.kwai.chat.log.Logger;
import com.kwai.chat.components.utils.FileUtils;
import com.kwai.chat.components.utils.Md5Utils;
import com.kwai.imsdk.internal.ChatSessionManager;
import com.kwai.imsdk.internal.ResourceConfigManager;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadUtils {

    private static final MediaType octetStreamType = MediaType.parse("application/octet-stream");

    /**
     * For one uploadFile call at most one of onSuccess and onError fires, after any onProgress
     * calls; a 401 additionally fires onUnauthorized after onError.
     */
    public interface UploadCallback {

        void onSuccess(String uri);

        void onProgress(long total, long progress);

        void onUnauthorized();

        /**
         * @param errCode negative error code
         */
        void onError(int errCode);
    }

    public interface ConfigCheckCallback {

        void onResult(String body);
    }

    /**
     * call.execute() blocks until the response arrives, so this must be called off the Android
     * main thread. Error codes: -100 empty or pathless filePath, -105 empty uri in the reply, -106
     * JSON, IO or hashing failure, -114 file not found, and the negated HTTP status otherwise.
     */
    public static void uploadFile(int downloadVerifyType, String filePath, String token, String userId,
                                  MessageDataObj message, String deviceId,
                                  @NonNull final UploadCallback callback) {
        if (TextUtils.isEmpty(filePath)) {
            callback.onError(-100);
            return;
        }
        // A path that ResourceConfigManager does not treat as local counts as already uploaded and
        // is returned unchanged as the result uri.
        if (!ResourceConfigManager.isLocalPath(filePath)) {
            callback.onSuccess(filePath);
            return;
        }
        Uri convertedUri = Uri.parse(filePath);
        String path = convertedUri.getPath();
        if (path == null) {
            callback.onError(-100);
            return;
        }
        String realPath = new File(path).getAbsolutePath();
        final RequestBody requestBody = new UploadRequestBody(octetStreamType, new File(realPath), callback);
        // message must be non-null, and its target id is sent as the target header.
        String target = message.getTargetId();
        String imScheme = "https";
        String imHost = ChatSessionManager.getInstance().hasActiveSession() ?
                "upload-dev.example" : "upload.example";
        final HttpUrl url = new HttpUrl.Builder()
                .scheme(imScheme)
                .host(imHost)
                .addPathSegments("rest/v2/app/upload").build();
        String extension = FileUtils.getFileExtension(realPath);
        try {
            // The whole file is read once here for the hash and again while the body streams.
            byte[] md5Bytes = Md5Utils.getFileMd5(new File(realPath));
            String encodeStr = Base64.encodeToString(md5Bytes, Base64.NO_WRAP);
            final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            ChatSessionManager sessionManager = ChatSessionManager.getInstance();
            String appId = sessionManager.appConfig != null ? String.valueOf(sessionManager.appConfig.appId) : "";
            // When MimeTypeMap knows no type for the extension, Content-Type falls back to
            // application/octet-stream.
            final Request request = new Request.Builder()
                    .url(url.url())
                    .method("POST", requestBody)
                    .addHeader("Content-MD5", encodeStr)
                    .addHeader("Content-Type", mimeType != null ? mimeType : octetStreamType.toString())
                    .addHeader("download-verify-type", String.valueOf(downloadVerifyType))
                    .addHeader("target", target)
                    .addHeader("file-type", "." + extension)
                    .addHeader("app-id", appId)
                    .build();
            // A new client, with its own cookie jar holding these credentials, is built for each
            // upload.
            OkHttpClient client = createClient(token, userId, deviceId);
            Call call = client.newCall(request);
            Response response = call.execute();
            // A null response or body ends the call with no callback at all.
            if (response != null && response.body() != null) {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    // getString throws JSONException when "uri" is missing, which reports -106
                    // rather than -105.
                    JSONObject data = new JSONObject(body);
                    String uri = data.getString("uri");
                    if (TextUtils.isEmpty(uri)) {
                        callback.onError(-105);
                    } else {
                        callback.onSuccess(uri);
                    }
                } else {
                    // HTTP failures map to the negated status, so 413 becomes -413.
                    callback.onError(-response.code());
                    if (response.code() == 401) {
                        callback.onUnauthorized();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            Logger.logThrowable(e);
            callback.onError(-114);
        } catch (JSONException | IOException e) {
            Logger.logThrowable(e);
            callback.onError(-106);
        } catch (NoSuchAlgorithmException e) {
            Logger.logThrowable(e);
            callback.onError(-106);
        }
    }

    /**
     * Builds a fresh client with a 30 s connect timeout, 60 s read and write timeouts and an
     * HttpInterceptor; the captured credentials feed the cookie jar.
     */
    private static OkHttpClient createClient(String token, String userId, String deviceId) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> list) {

            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Cookies are rebuilt per request and scoped to that request's host, so they match
                // whatever host the url uses.
                return buildCookies(url.host(), token, userId, deviceId);
            }
        });
        return builder
                .connectTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(new HttpInterceptor())
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Returns three host-scoped cookies. The token cookie is named after the session's deviceToken
     * plus _st, so a deviceToken of "x" gives "x_st". Cookie.Builder rejects null names and
     * values, so token, userId and deviceId must be non-null.
     */
    public static List<Cookie> buildCookies(String host, String token, String userId, String deviceId) {
        List<Cookie> cookies = new ArrayList<>();
        cookies.add(new Cookie.Builder().domain(host).name(String.format("%s_st", ChatSessionManager.getInstance().deviceToken)).value(token).build());
        cookies.add(new Cookie.Builder().domain(host).name("userId").value(userId).build());
        cookies.add(new Cookie.Builder().domain(host).name("did").value(deviceId).build());
        return cookies;
    }

    /**
     * Asynchronous: enqueue returns at once and OkHttp calls back on its own thread. The callback
     * receives only the body of a successful response; failures and non-2xx responses produce no
     * call.
     */
    public static void checkResourceVersion(int currentVersion, String token, String userId, String deviceId, final ConfigCheckCallback callback) {

        String imScheme = "https";
        String imHost = ChatSessionManager.getInstance().hasActiveSession() ?
                "upload-dev.example" : "upload.example";
        HttpUrl url = new HttpUrl.Builder()
                .scheme(imScheme)
                .host(imHost)
                .addPathSegments("config/resource/check")
                .addQueryParameter("version", String.valueOf(currentVersion))
                .build();
        Request request = new Request.Builder()
                .url(url.url())
                .build();
        OkHttpClient client = createClient(token, userId, deviceId);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws EOFException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    try {
                        // string() reads the body fully and closes it, which also releases the
                        // connection.
                        callback.onResult(body.string());
                    } catch (IOException e) {
                        Logger.logThrowable(e);
                    }
                } else {
                    // Closing the unread response returns its connection to the pool.
                    response.close();
                }
            }
        });

    }
}
