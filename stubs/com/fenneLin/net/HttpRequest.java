// Stand-in for the YM novel-reader SDK's HTTP request (the SDK is not served and this class is
// missing from the vendored source): written from the calls in com.fenneLin.utils.RewardApi.
package com.fenneLin.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** One GET or form POST; RequestQueue2 runs it and hands the answer to the listener. */
public class HttpRequest {
    public enum HttpMethod2 { METHOD_GET, METHOD_POST }

    private final int requestId;
    private final String url;
    private final HttpMethod2 method;
    final HttpListener listener;
    private String postBody = "";

    public HttpRequest(String url, HttpListener listener) {
        this(-1, url, HttpMethod2.METHOD_GET, listener);
    }

    public HttpRequest(int requestId, String url, HttpMethod2 method, HttpListener listener) {
        this.requestId = requestId;
        this.url = url;
        this.method = method;
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public void setPostParams(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey())).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue()));
        }
        postBody = body.toString();
    }

    /** Nothing to set up ahead: the connection opens when the queue runs the request. */
    public void prepare() {
    }

    public int getRequestId() {
        return requestId;
    }

    /** Runs the request; answers {status, body}, status -1 when the server can't be reached. */
    Object[] execute() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (method == HttpMethod2.METHOD_POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(postBody.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                in.close();
            }
            conn.disconnect();
            return new Object[]{status, buf.toString("UTF-8")};
        } catch (Exception e) {
            return new Object[]{-1, null};
        }
    }
}
