/*
 * Uploads a local file over HTTP and fetches the resource-URL configuration, reporting results
 * through callbacks and stat events. uploadFile first lets resolveLocalFile settle empty paths and
 * paths that need no upload. It then wraps the file in a streaming body that reports progress,
 * builds a POST carrying a Content-MD5 digest plus app and device headers, and enqueues it on a
 * fresh client from buildHttpClient. That client adds service-token, user and device cookies
 * through a per-request cookie jar built by buildCookies. An upload ends in a negative error code
 * or a resource URI, and the URI also goes to the static completion listeners; checkResourceConfig
 * either queries the server or hands over a built-in configuration string.
 */
package com.kwai.imsdk.internal.util;

import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.components.utils.FileUtils;
import com.kwai.chat.components.utils.MD5Utils;
import com.kwai.chat.sdk.logreport.config.LogConstants;
import com.kwai.chat.sdk.logreport.utils.GsonUtil;
import com.kwai.chat.sdk.logreport.utils.LogProvider;
import com.kwai.imsdk.internal.KwaiIMManagerInternal;
import com.kwai.imsdk.internal.ResourcePathHelper;
import com.kwai.imsdk.internal.UploadManager;
import com.kwai.imsdk.internal.client.MessageSDKClient;
import com.kwai.middleware.azeroth.AzerothContext;
import com.kwai.middleware.azeroth.logger.CommonParams;
import com.kwai.middleware.azeroth.logger.CustomStatEvent;
import com.kwai.chat.sdk.utils.StringUtils;

import io.reactivex.functions.Cancellable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONException;
import org.json.JSONObject;

public class FileResourceHelper {

  /**
   * Media type of the upload body; the file bytes are sent as they are, with no multipart
   * wrapping.
   */
  private static final MediaType mediaTypeOctetStream = MediaType.parse("application/octet-stream");
  public final static MediaType mediaTypeJson = MediaType.parse("application/json; charset=utf-8");

  /**
   * Static, so every upload in the process shares it; notifyUploadComplete walks it in insertion
   * order.
   */
  private static final List<UploadCompleteListener> uploadCompleteListeners = new ArrayList<>();

  /**
   * Starts an asynchronous upload and returns a handle that cancels the HTTP call. It returns null
   * when nothing was enqueued, and in each such case the callback has already been called.
   * Callbacks fired after enqueue run on OkHttp's dispatcher thread, not the caller's. Error codes
   * are -108 for a transport failure or missing body, -105 for a missing or empty uri or bad JSON,
   * -114 for a missing file, -106 for other I/O errors or no MD5 algorithm, and the negated HTTP
   * status otherwise.
   */
  public static Cancellable uploadFile(String subBiz, final String target,
      final int resourceType, final boolean isThumb,
      final String filePath,
      @NonNull final UploadManager.UploadCallback callback) {

    // Read once up front; the cookie jar captures this value, so a token refreshed later does not
    // change this upload's cookies.
    final String serviceToken2 = KwaiIMManagerInternal.getDefault().getServiceToken2();

    final File file = resolveLocalFile(filePath, callback);
    if (file == null) {
      return null;// callback has been triggered
    }

    // The body reads the file lazily in writeTo, so the file is read only when OkHttp writes the
    // request.
    final RequestBody fileRequestBody = createFileRequestBody(mediaTypeOctetStream, file, callback);
    // Captured once so the cookies and the completion listeners see the same user, even if the
    // manager's user changes during the upload.
    final String userId = KwaiIMManagerInternal.getDefault().getUserId2();
    try {
      // Building the request computes the Content-MD5 digest from the file path; the checked
      // exceptions it declares are mapped to error codes by the catch blocks below.
      Request request = buildUploadRequest(subBiz, fileRequestBody, file.getAbsolutePath(), target,
          UrlBuilderHelper.getVerifyType(resourceType, isThumb));
      // A new client is built for each upload, so its cookie jar carries this upload's token, user
      // and device id.
      Call call = buildHttpClient(serviceToken2, userId,
          KwaiIMManagerInternal.getDefault().getDeviceId()).newCall(request);
      // A monotonic clock, so the logged time cost, from here through parsing the reply, is not
      // skewed by wall-clock changes.
      final long startTime = SystemClock.elapsedRealtime();
      if (callback != null) {
        // onStart fires on the caller's thread before enqueue, so it always precedes any
        // onProgress and the result callback.
        callback.onStart();
      }

      call.enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          MyLog.e("FileResourceHelper", e);
          // Transport failures, including a call cancelled through the returned handle, report
          // -108 and are logged with error code -1, which sets them apart from HTTP status
          // failures.
          callback.onError(-108);
          logUploadFailure(-1);
        }

        @Override
        public void onResponse(Call call, Response okResponse) throws IOException {
          try {
            // A reply with no body reports -108 and is not logged as a failure.
            if (okResponse == null || okResponse.body() == null) {
              callback.onError(-108);
              return;
            }
            // string() reads the whole body and closes it, so the body cannot be read a second
            // time below.
            final String body = okResponse.body().string();

            if (okResponse.isSuccessful()) {
              JSONObject responseJson = new JSONObject(body);
              // A missing uri key throws JSONException, which becomes -105 in the catch below; an
              // empty value is caught by the check that follows.
              String uri = responseJson.getString("uri");
              if (TextUtils.isEmpty(uri)) {
                callback.onError(-105);
              } else {
                callback.onSuccess(uri);
                // Listeners are told only after the caller's onSuccess returns, and they run on
                // the same OkHttp thread.
                notifyUploadComplete(userId, filePath, uri);
                logUploadSuccess(SystemClock.elapsedRealtime() - startTime);
              }
            } else {
              // the HTTP status is reported as a negative error code
              callback.onError(-okResponse.code());
              // For example, a 401 reply calls onError(-401), then onUnauthorized, and logs error
              // code 401 unsigned.
              if (okResponse.code() == 401) {
                callback.onUnauthorized();
              }
              logUploadFailure(okResponse.code());
            }

          } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON in a successful reply maps to -105, the same code as an empty uri,
            // and is not logged as a failure.
            callback.onError(-105);
          }
        }
      });

      // Cancelling before the reply arrives makes OkHttp deliver an IOException to onFailure, so
      // the caller then receives onError(-108).
      return call::cancel;

    } catch (FileNotFoundException e) {
      // FileNotFoundException must be caught before IOException because it is a subclass; the
      // reverse order would not compile.
      MyLog.e(e);
      callback.onError(-114);
    } catch (IOException e) {
      MyLog.e(e);
      callback.onError(-106);
    } catch (NoSuchAlgorithmException e) {
      MyLog.e(e);
      callback.onError(-106);
    }
    // Reached only after a build error has already been reported through onError.
    return null;
  }

  /**
   * Records the elapsed milliseconds as a string under timeCost, on top of the shared common log
   * params.
   */
  private static void logUploadSuccess(long timeCost) {
    Map<String, Object> params = LogProvider.getCommonParams();
    params.put("timeCost", String.valueOf(timeCost));
    reportLog(LogConstants.LogEventKey.IMSDK_UPLOAD_RES_SUCCESS.getEventKey(), params);
  }

  /**
   * errorCode is -1 for transport failures and the HTTP status for unsuccessful replies.
   */
  private static void logUploadFailure(int errorCode) {
    Map<String, Object> params = LogProvider.getCommonParams();
    params.put("errorCode", String.valueOf(errorCode));
    reportLog(LogConstants.LogEventKey.IMSDK_UPLOAD_RES_FAILED.getEventKey(), params);
  }

  /**
   * Returns the file to upload, or null once the callback has been called: onError(-100) for an
   * empty path or one with no URI path, and onSuccess with the path itself when
   * ResourcePathHelper.isValidUrl rejects it. Callers must not call the callback again when null
   * comes back. Whether the file exists is not checked here.
   */
  @Nullable
  public static File resolveLocalFile(
      String filePath,
      @NonNull final UploadManager.UploadCallback callback) {
    if (TextUtils.isEmpty(filePath)) {
      callback.onError(-100);
      return null;
    }

    if (!ResourcePathHelper.isValidUrl(filePath)) {
      // if sending url or local thumbnail url,
      // here filePath may be the network url, which is returned immediately
      callback.onSuccess(filePath);
      return null;
    }

    final String localPath = Uri.parse(filePath).getPath();
    if (localPath == null) {
      callback.onError(-100);
      return null;
    }
    // A relative path is resolved against the process working directory.
    final File f = new File(new File(localPath).getAbsolutePath());
    return f;
  }

  /**
   * Builds three cookies scoped to host. The first is named from the manager's client key plus
   * "_st" (a client key "abc" gives "abc_st") and holds the clientKey argument; the others hold
   * userId and did. buildHttpClient passes the service token as clientKey.
   */
  public static List<Cookie> buildCookies(String host, String clientKey, String userId,
      String deviceId) {
    List<Cookie> cookies = new ArrayList<>();
    cookies.add(new Cookie.Builder().domain(host)
        .name(String.format("%s_st", KwaiIMManagerInternal.getDefault().getClientKey()))
        .value(clientKey).build());
    cookies.add(new Cookie.Builder().domain(host)
        .name("userId").value(userId).build());
    cookies.add(new Cookie.Builder().domain(host)
        .name("did").value(deviceId).build());
    return cookies;
  }

  /**
   * Streams the file in reads of at most 2048 bytes and reports the cumulative percentage after
   * each read. For example, a 5000-byte file reports about 40.96, 81.92 and then 100. An empty
   * file returns -1 on the first read, so no progress is reported and nothing is divided by its
   * zero length.
   */
  private static RequestBody createFileRequestBody(final MediaType mediaType, final File file,
      final UploadManager.UploadCallback callback) {
    return new RequestBody() {
      @Override
      public MediaType contentType() {
        return mediaType;
      }

      @Override
      public long contentLength() {
        // Taken from the file each time it is asked for, so it reflects the file as it is when the
        // body is written.
        return file.length();
      }

      @Override
      public void writeTo(BufferedSink bufferedSink) throws IOException {
        Source source = null;
        try {
          source = Okio.source(file);
          Buffer buf = new Buffer();
          long uploadedLen = 0;
          long total = contentLength();

          long len = 0;
          while ((len = source.read(buf, 2048)) != -1) {
            bufferedSink.write(buf, len);
            uploadedLen += len;
            callback.onProgress(uploadedLen * 100.0f / total);
          }
        } catch (Exception e) {
          e.printStackTrace();
          // Non-I/O exceptions are wrapped so that writeTo keeps its IOException contract and
          // OkHttp fails the call through onFailure.
          throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
          // source stays null if Okio.source threw, so only a source that was opened gets closed.
          if (source != null) {
            source.close();
          }
        }
      }
    };
  }

  /**
   * Builds the POST to rest/v2/app/upload under UrlBuilderHelper's base URL, with headers for the
   * file digest, content type, verify type, target, file extension and app identity.
   */
  private static Request buildUploadRequest(
      String subBiz,
      RequestBody fileBody,
      String filePath,
      String target,
      int verifyType) throws IOException, NoSuchAlgorithmException {
    HttpUrl httpUrl = UrlBuilderHelper.newUrlBuilder("rest/v2/app/upload").build();
    // Lower-casing gives the MIME lookup and the file-type header one form; an extension
    // normalized to "png" is sent as file-type ".png".
    String fileExt = StringUtils.normalizeExtension(FileUtils.getFileExt(filePath)).toLowerCase();

    Request.Builder builder = new Request.Builder()
        .url(httpUrl.url())
        .post(fileBody)
        .addHeader("Content-MD5", Base64
            .encodeToString(MD5Utils.getFileMD5Digest(filePath), Base64.NO_WRAP))
        .addHeader("Content-Type", OptionalValue.of(MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(fileExt)).orElse("*/*"))
        .addHeader("download-verify-type", String.valueOf(verifyType))
        .addHeader("target", target)
        .addHeader("file-type", "." + fileExt)
        .addHeader("app-id", KwaiIMManagerInternal.getDefault().getAppId())
        .addHeader("kpn", KwaiIMManagerInternal.getDefault().getAzerothToken())
        .addHeader("appver",
            AzerothContext.getInstance().getAppInfo().getAppVer())
        .addHeader("sys",
            AzerothContext.getInstance().getAppInfo().getSysVer())
        .addHeader("imsdkver", "3.0.8");

    // sub-biz is sent only when subBiz is non-empty.
    if (!TextUtils.isEmpty(subBiz)) {
      builder.addHeader("sub-biz", subBiz);
    }
    return builder.build();
  }

  /**
   * Each call builds a separate client, so no connections are shared between clients made here.
   * Cookies are built for each request from its host, cookies set by the server are dropped, and
   * writes and reads may take twice the connect timeout.
   */
  static OkHttpClient buildHttpClient(final String serviceToken, final String userId,
      final String did) {
    return new OkHttpClient.Builder()
        .cookieJar(new CookieJar() {
          @Override
          public List<Cookie> loadForRequest(HttpUrl url) {
            return FileResourceHelper.buildCookies(url.host(), serviceToken, userId, did);
          }

          @Override
          public void saveFromResponse(HttpUrl url, List<Cookie> list) {
          }
        })
        .connectTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(new RequestInterceptor())
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build();
  }

  /**
   * Passes a resource configuration string to listener. When isFromServer is true, it sends a GET
   * to config/resource/check with md5 as version plus appId. A successful reply's raw body is
   * delivered on an OkHttp thread, and a transport failure delivers the built-in string. An
   * unsuccessful status only closes the body and calls no listener. Otherwise the built-in string
   * is delivered at once on the caller's thread.
   */
  public static void checkResourceConfig(int md5, String appId, String servicetoken,
      String userId, String did,
      boolean isFromServer, ConfigUpdateListener listener) {
    if (isFromServer) {
      // appId goes through String.valueOf, so a null appId is sent as the text "null".
      HttpUrl httpUrl = UrlBuilderHelper.newUrlBuilder("config/resource/check")
          .addQueryParameter("version", String.valueOf(md5))
          .addQueryParameter("appId", String.valueOf(appId))
          .build();
      Request request = new Request.Builder()
          .url(httpUrl.url())
          .build();
      buildHttpClient(servicetoken, userId, did).newCall(request)
          .enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
              // fall back to the built-in default config
              listener.onUpdateResourceConfig(
                  "\"{\\\"defaultRule\\\":{\\\"type\\\":-1,\\\"url\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}\\\",\\\"scale\\\":\\\"&w={w}&h={h}\\\",\\\"webpUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true\\\",\\\"webpScaleUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true\\\",\\\"needVerify\\\":true,\\\"channel\\\":\\\"c2c\\\"},\\\"rules\\\":[{\\\"type\\\":1,\\\"url\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}\\\",\\\"scale\\\":\\\"&w={w}&h={h}\\\",\\\"webpUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true\\\",\\\"webpScaleUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true\\\",\\\"needVerify\\\":true,\\\"channel\\\":\\\"c2c\\\"},{\\\"type\\\":2,\\\"url\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}\\\",\\\"scale\\\":\\\"&w={w}&h={h}\\\",\\\"webpUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true\\\",\\\"webpScaleUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true\\\",\\\"needVerify\\\":true,\\\"channel\\\":\\\"ksim_group\\\"},{\\\"type\\\":3,\\\"url\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}\\\",\\\"scale\\\":\\\"&w={w}&h={h}\\\",\\\"webpUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true\\\",\\\"webpScaleUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true\\\",\\\"needVerify\\\":true,\\\"channel\\\":\\\"ksim_group\\\"},{\\\"type\\\":4,\\\"url\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}\\\",\\\"scale\\\":\\\"&w={w}&h={h}\\\",\\\"webpUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true\\\",\\\"webpScaleUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true\\\",\\\"needVerify\\\":true,\\\"channel\\\":\\\"group\\\"},{\\\"type\\\":5,\\\"url\\\":\\\"https://images.example/bs2/privateMessageImage/{RESOURCE_ID}\\\",\\\"scale\\\":\\\"?x-oss-process=image/resize,w_{w},h_{h}\\\",\\\"webpUrl\\\":\\\"https://images.example/bs2/privateMessageImage/{RESOURCE_ID}\\\",\\\"webpScaleUrl\\\":\\\"https://images.example/bs2/privateMessageImage/{RESOURCE_ID}?x-oss-process=image/resize,w_{w},h_{h}\\\",\\\"needVerify\\\":false,\\\"channel\\\":\\\"ksim_public_group\\\"},{\\\"type\\\":6,\\\"url\\\":\\\"https://images.example/bs2/privateMessageImage/{RESOURCE_ID}\\\",\\\"scale\\\":\\\"?x-oss-process=image/resize,w_{w},h_{h}\\\",\\\"webpUrl\\\":\\\"https://images.example/bs2/privateMessageImage/{RESOURCE_ID}\\\",\\\"webpScaleUrl\\\":\\\"https://images.example/bs2/privateMessageImage/{RESOURCE_ID}?x-oss-process=image/resize,w_{w},h_{h}\\\",\\\"needVerify\\\":false,\\\"channel\\\":\\\"no_verify\\\"}],\\\"backupRules\\\":{\\\"1\\\":[{\\\"type\\\":1,\\\"url\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}\\\",\\\"scale\\\":\\\"&w={w}&h={h}\\\",\\\"webpUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true\\\",\\\"webpScaleUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true\\\",\\\"needVerify\\\":true,\\\"channel\\\":\\\"c2c\\\"}],\\\"2\\\":[{\\\"type\\\":2,\\\"url\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}\\\",\\\"scale\\\":\\\"&w={w}&h={h}\\\",\\\"webpUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true\\\",\\\"webpScaleUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true\\\",\\\"needVerify\\\":true,\\\"channel\\\":\\\"ksim_group\\\"}]}}\"");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response)
                throws IOException {
              // string() closes the body on success; the else branch closes an unread body so its
              // connection is released.
              if (response.isSuccessful() && response.body() != null) {
                ResponseBody responseBody = response.body();
                listener.onUpdateResourceConfig(responseBody.string());
              } else if (response.body() != null) {
                response.body().close();
              }
            }
          });
    } else {
      listener.onUpdateResourceConfig(
          "\"{\\\"defaultRule\\\":{\\\"type\\\":-1,\\\"url\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}\\\",\\\"scale\\\":\\\"&w={w}&h={h}\\\",\\\"webpUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true\\\",\\\"webpScaleUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true\\\",\\\"needVerify\\\":true,\\\"channel\\\":\\\"c2c\\\"},\\\"rules\\\":[{\\\"type\\\":1,\\\"url\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}\\\",\\\"scale\\\":\\\"&w={w}&h={h}\\\",\\\"webpUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true\\\",\\\"webpScaleUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true\\\",\\\"needVerify\\\":true,\\\"channel\\\":\\\"c2c\\\"},{\\\"type\\\":2,\\\"url\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}\\\",\\\"scale\\\":\\\"&w={w}&h={h}\\\",\\\"webpUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true\\\",\\\"webpScaleUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true\\\",\\\"needVerify\\\":true,\\\"channel\\\":\\\"ksim_group\\\"},{\\\"type\\\":3,\\\"url\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}\\\",\\\"scale\\\":\\\"&w={w}&h={h}\\\",\\\"webpUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true\\\",\\\"webpScaleUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true\\\",\\\"needVerify\\\":true,\\\"channel\\\":\\\"ksim_group\\\"},{\\\"type\\\":4,\\\"url\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}\\\",\\\"scale\\\":\\\"&w={w}&h={h}\\\",\\\"webpUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true\\\",\\\"webpScaleUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true\\\",\\\"needVerify\\\":true,\\\"channel\\\":\\\"group\\\"},{\\\"type\\\":5,\\\"url\\\":\\\"https://images.example/bs2/privateMessageImage/{RESOURCE_ID}\\\",\\\"scale\\\":\\\"?x-oss-process=image/resize,w_{w},h_{h}\\\",\\\"webpUrl\\\":\\\"https://images.example/bs2/privateMessageImage/{RESOURCE_ID}\\\",\\\"webpScaleUrl\\\":\\\"https://images.example/bs2/privateMessageImage/{RESOURCE_ID}?x-oss-process=image/resize,w_{w},h_{h}\\\",\\\"needVerify\\\":false,\\\"channel\\\":\\\"ksim_public_group\\\"},{\\\"type\\\":6,\\\"url\\\":\\\"https://images.example/bs2/privateMessageImage/{RESOURCE_ID}\\\",\\\"scale\\\":\\\"?x-oss-process=image/resize,w_{w},h_{h}\\\",\\\"webpUrl\\\":\\\"https://images.example/bs2/privateMessageImage/{RESOURCE_ID}\\\",\\\"webpScaleUrl\\\":\\\"https://images.example/bs2/privateMessageImage/{RESOURCE_ID}?x-oss-process=image/resize,w_{w},h_{h}\\\",\\\"needVerify\\\":false,\\\"channel\\\":\\\"no_verify\\\"}],\\\"backupRules\\\":{\\\"1\\\":[{\\\"type\\\":1,\\\"url\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}\\\",\\\"scale\\\":\\\"&w={w}&h={h}\\\",\\\"webpUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true\\\",\\\"webpScaleUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true\\\",\\\"needVerify\\\":true,\\\"channel\\\":\\\"c2c\\\"}],\\\"2\\\":[{\\\"type\\\":2,\\\"url\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}\\\",\\\"scale\\\":\\\"&w={w}&h={h}\\\",\\\"webpUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true\\\",\\\"webpScaleUrl\\\":\\\"https://files.example/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true\\\",\\\"needVerify\\\":true,\\\"channel\\\":\\\"ksim_group\\\"}]}}\"");
    }
  }

  /**
   * Runs in list order on the thread that delivered the reply; a listener that throws stops the
   * later ones and propagates out of onResponse.
   */
  private static void notifyUploadComplete(String userId, String filePath, String uri) {
    for (UploadCompleteListener listener : uploadCompleteListeners) {
      listener.onUploadComplete(userId, filePath, uri);
    }
  }

  public interface UploadCompleteListener {

    void onUploadComplete(String userId, String filePath, String uri);
  }

  /**
   * response is either the raw server body or the built-in string, so implementations must accept
   * both.
   */
  public interface ConfigUpdateListener {

    void onUpdateResourceConfig(String response);
  }

  /**
   * Serializes params to JSON as the event value under eventName, inside a common event named
   * "imsdk" with an empty session id and the command sample ratio, and reports it through the
   * Azeroth stat logger.
   */
  private static void reportLog(String eventName, @Nullable Map<String, Object> params) {
    CustomStatEvent event = CustomStatEvent.newBuilder()
        .setCommonParams(CommonParams
            .newBuilder()
            .setEventName("imsdk")
            .setSessionId("")
            .sampleRatio(MessageSDKClient.getCommandSampleRatio())
            .build())
        .setKey(eventName)
        .setValue(GsonUtil.toJson(params))
        .build();
    AzerothContext.getInstance().getStatLogger().report(event);
  }

}
