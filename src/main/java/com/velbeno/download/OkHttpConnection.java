/*
 * Adapts an OkHttp call to FileDownloader's connection interface. Headers accumulate in a request
 * builder, and the request is built once on first need and run synchronously by execute. After
 * execute, the response code, body stream and headers can be read. ending closes the response and
 * clears both request and response, so the same builder can be executed again. ConnectionFactory
 * hands out a new connection per URL, all sharing one client built on first use.
 */
package com.velbeno.download;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.velbeno.utility.CountFormatUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpConnection implements com.liulishuo.filedownloader.connection.FileDownloadConnection {
    private final Request.Builder requestBuilder;
    private final OkHttpClient client;
    private Request request;
    private Response response;

    private OkHttpConnection(String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }

    private OkHttpConnection(Request.Builder requestBuilder, OkHttpClient client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    @Override
    public final void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    /** FileDownloader adds the Range header itself. */
    @Override
    public final boolean dispatchAddResumeOffset(String etag, long offset) {
        return false;
    }

    @Override
    public final InputStream getInputStream() {
        if (response == null) {
            throw new IllegalStateException("Please invoke #execute first!");
        }
        return response.body().byteStream();
    }

    @Override
    public final Map<String, List<String>> getRequestHeaderFields() {
        // The built request is cached and reused by execute, so headers added after this call
        // don't reach the request until ending clears it.
        if (request == null) {
            request = requestBuilder.build();
        }
        return request.headers().toMultimap();
    }

    @Override
    public final Map<String, List<String>> getResponseHeaderFields() {
        if (response != null) {
            return response.headers().toMultimap();
        }
        return null;
    }

    @Override
    public final String getResponseHeaderField(String name) {
        // Content-Disposition gets special handling: a server value that yields a filename is
        // returned unchanged, otherwise an attachment header is built from the URL or a timestamp.
        String responseHeader = null;
        if ("Content-Disposition".equals(name)) {
            String filename = "";
            try {
                // Any exception here, such as a null response before execute, is swallowed and
                // leaves filename empty, so a timestamp name is produced.
                responseHeader = response.header(name, null);
                if (TextUtils.isEmpty(com.liulishuo.filedownloader.util.FileDownloadUtils.parseContentDisposition(responseHeader))) {
                    filename = response.request().url().pathSegments().get(response.request().url().pathSegments().size() - 1);
                } else {
                    return responseHeader;
                }
            } catch (java.lang.Exception e) {
            }
            StringBuilder builder = new StringBuilder();

            builder.append("attachment; filename=\"");
            // Recursion takes the plain-header branch, which returns null before execute.
            String contentType = getResponseHeaderField("Content-Type");
            String ext = CountFormatUtil.getExtension(filename);
            // Example: a last path segment with no extension plus a Content-Type gives the current
            // millis and the extension MimeTypeMap maps the type to, or .apk if it maps to none; a
            // segment that has an extension is kept as is.
            if (!TextUtils.isEmpty(contentType) && TextUtils.isEmpty(ext)) {
                String mimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                filename = System.currentTimeMillis() + (TextUtils.isEmpty(mimeType) ? ".apk" : "." + mimeType);
            } else if (TextUtils.isEmpty(filename)) {
                filename = System.currentTimeMillis() + ".apk";
            }
            builder.append(filename);
            builder.append("\"");
            responseHeader = builder.toString();
        } else if (response != null) {
            responseHeader = response.header(name, null);
        }
        return responseHeader;
    }

    @Override
    public final boolean setRequestMethod(String name) {
        // Returns false and leaves the builder alone, so requests keep OkHttp's default GET
        // method.
        return false;
    }

    @Override
    public final void execute() throws IOException {
        if (request == null) {
            request = requestBuilder.build();
        }
        response = client.newCall(request).execute();
    }

    @Override
    public final int getResponseCode() {
        if (response == null) {
            throw new IllegalStateException("Please invoke #execute first!");
        }
        return response.code();
    }

    @Override
    public final void ending() {
        try {
            // Closes only when a body exists; request and response are cleared even if close
            // throws, so getInputStream and getResponseCode throw until execute runs again.
            if (!(null == response || null == response.body())) {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            request = null;
            response = null;
        }
    }

    public static class ConnectionFactory implements com.liulishuo.filedownloader.util.FileDownloadHelper.ConnectionCreator {
        private OkHttpClient client;
        private OkHttpClient.Builder clientBuilder;

        public ConnectionFactory(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
        }

        public ConnectionFactory() {
        }

        @Override
        public final com.liulishuo.filedownloader.connection.FileDownloadConnection create(String url) {
            // Double-checked under a lock on the class, which all factories share; the builder is
            // used once and released, so changes to it afterwards don't affect the shared client.
            if (client == null) {
                synchronized (ConnectionFactory.class) {
                    if (client == null) {
                        client = clientBuilder != null ? clientBuilder.build() : new OkHttpClient();
                        clientBuilder = null;
                    }
                }
            }
            return new OkHttpConnection(url, client);
        }
    }
}
