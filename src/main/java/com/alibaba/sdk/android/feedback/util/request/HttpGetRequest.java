/*
 * Builds a signed GET URL from a parameter map and fetches it with HttpURLConnection. With a
 * callback, the body is read as UTF-8 text and handed to onSuccess. Without one, the raw bytes are
 * returned to the caller. A non-200 status or an exception leaves no data, which triggers one
 * retry through the retried flag. Only the attempt that fails after that retry reports onError.
 */
package com.alibaba.sdk.android.feedback.util.request;

import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.util.ResultCallback;
import com.alibaba.sdk.android.feedback.xblink.net.sign.SignUtils;
import com.alibaba.sdk.android.feedback.xblink.util.Logger2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpGetRequest extends BaseRequest {
    private ByteArrayOutputStream buffer;
    private float progress;
    /**
     * Set when the second attempt starts and not reset afterwards, so an instance retries at most
     * once over its lifetime.
     */
    private boolean retried;

    public HttpGetRequest(String url){
        super(null, url);
        buffer = new ByteArrayOutputStream();
        progress = 0;
    }

    public HttpGetRequest(Map params, ResultCallback callback, String url) {
        super(callback, buildUrl(url, params));
        buffer = new ByteArrayOutputStream();
        progress = 0;
    }

    /**
     * Joins non-empty entries as key=value pairs separated by "&", without encoding, in the map's
     * iteration order; deviceId is held back and always appended last. For example, {a="1",
     * deviceId="x y"} gives "u?a=1&deviceId=x+y&sign=S", where S is signed over "a=1&deviceId=x
     * y". A non-String value throws ClassCastException at the cast.
     */
    private static String buildUrl(String url, Map params) {
        String deviceIdValue = "";
        StringBuilder builder = new StringBuilder();
        if (params != null){
            boolean isFirst = true;
            for (Object entry : params.entrySet()) {
                String value = (String) ((Map.Entry<String, Object>) entry).getValue();
                if (!TextUtils.isEmpty(value)) {
                    if ("deviceId".equals(((Map.Entry<String, Object>) entry).getKey())) {
                        deviceIdValue = (String) ((Map.Entry<String, Object>) entry).getValue();
                    } else {
                        if (!isFirst) {
                            builder.append("&");
                        }
                        isFirst = false;
                        builder.append((String) ((Map.Entry<String, Object>) entry).getKey());
                        builder.append("=");
                        builder.append(value);
                    }
                }
            }
        }

        StringBuilder urlStr = new StringBuilder(url);
        try {
            // the signature is computed over the query with the raw deviceId, the URL carries it encoded
            StringBuilder unsignedRequestStr = new StringBuilder(builder).append("&").append("deviceId").append("=").append(deviceIdValue);
            builder.append("&");
            builder.append("deviceId");
            builder.append("=");
            builder.append(URLEncoder.encode(deviceIdValue, "UTF-8"));
            String sign = SignUtils.sign(unsignedRequestStr.toString());
            // The builder always holds the deviceId pair at this point, so "?" is always added;
            // the sign pair is left out when SignUtils returns an empty string.
            if (!TextUtils.isEmpty(builder.toString())) {
                urlStr.append("?");
                urlStr.append(builder);
                if (!TextUtils.isEmpty(sign)) {
                    urlStr.append("&");
                    urlStr.append("sign");
                    urlStr.append("=");
                    urlStr.append(sign);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return urlStr.toString();
    }

    public byte[] doHttpGet() {
        String result;
        int statusCode = 0;
        byte data[] = null;
        String errorMsg = "";
        URL target = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader br = null;

        try
        {
            target = new URL(url);
            connection = (HttpURLConnection) target.openConnection();
            connection.setRequestMethod("GET");
            // Only the connect phase is bounded, at 5 seconds.
            connection.setConnectTimeout(5000);

            connection.connect();
            statusCode = connection.getResponseCode();
            // Kept so that onError can report this attempt's message if it is the last one.
            errorMsg = connection.getResponseMessage();

            if (HttpURLConnection.HTTP_OK == statusCode) {
                is = connection.getInputStream();
                // In callback mode, success returns null right away; the finally block still
                // closes the connection and the streams.
                if (callback !=null ) {
                    String charset = "UTF-8";
                    br = new BufferedReader(new InputStreamReader(is, charset));
                    StringBuilder sb = new StringBuilder();
                    String str;
                    // readLine drops line terminators, so the lines of a multi-line body are
                    // joined without newlines.
                    while ((str = br.readLine()) != null) {
                        sb.append(str);
                    }
                    result = sb.toString();
                    callback.onSuccess(new Object[]{result});
                    return null;
                } else {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1){
                        outputStream.write(buffer, 0, len);
                    }
                    data = outputStream.toByteArray();
                    outputStream.close();
                }
            } else {
                // Leaves data null, which sends control to the retry below.
                Logger2.e("HttpRequestGet", "response.getStatusLine().getStatusCode() + " + statusCode + "URL:" + target);
            }
        }
        catch(Exception e)
        {
            // An exception thrown by onSuccess inside the try also lands here, so it triggers the
            // retry and onSuccess may run again.
            Logger2.logThrowable("HttpRequestGet", "WxException " + e.getMessage(), e);
        }
        finally
        {
            if (connection != null)
                try { connection.disconnect(); } catch(Exception ignored) { }
            if (is != null)
                try { is.close(); } catch(Exception ignored) { }

            if (br != null)
                try { br.close(); } catch(Exception ignored) { }
        }

        // Non-null only after a 200 response without a callback; an empty body yields an empty
        // array, not null.
        if (data != null) {
            return data;
        }

        Logger2.d("HttpRequestGet", "http_time doHttpRequestGet end, url:" + url);
        // a failed request is retried once before the error is reported
        if (!retried) {
            retried = true;
            return doHttpGet();
        }

        // The recursive call has its own locals, so statusCode is the retry's status, or 0 if that
        // attempt threw before a response arrived.
        if (callback != null) {
            callback.onError(statusCode, errorMsg);
        }

        return null;
    }

    /**
     * BaseRequest.run ignores this return value; only direct callers receive the bytes.
     */
    @Override
    public byte[] fetchBytes() {
        return doHttpGet();
    }
}
