/*
 * Adapts OkHttp to the FileDownloader connection interface: Creator builds one OkHttpClient on
 * demand and gives it to every connection it makes. Each connection gathers headers and method on
 * a request builder and freezes the request on first execute or request-header read. It then runs
 * the call synchronously and serves code, headers and body from the stored response until ending
 * clears it.
 */
package com.kwai.imsdk.internal.download;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * FileDownloader connection over OkHttp, so message files download through the IM http client.
 */
public class OkHttpConnection implements FileDownloadConnection {
    /** Makes connections sharing one OkHttp client built from the given builder. */
    public static class Creator implements FileDownloadHelper.ConnectionCreator {
        private final OkHttpClient.Builder builder;
        private OkHttpClient client;

        public Creator(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        @Override
        public FileDownloadConnection create(String url) {
            // The client is built on the first create call only, and later connections reuse it.
            if (client == null) {
                synchronized (this) {
                    if (client == null) client = builder.build();
                }
            }
            return new OkHttpConnection(url, client);
        }
    }

    private final OkHttpClient client;
    private final Request.Builder request;
    private Request built;
    private Response response;

    OkHttpConnection(String url, OkHttpClient client) {
        this.client = client;
        this.request = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        request.addHeader(name, value);
    }

    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        // Returning false tells FileDownloader that this connection does not apply the resume
        // offset itself.
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (response == null || response.body() == null) throw new IOException("no response");
        return response.body().byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        // This freezes the request, so headers added after this call are not sent until ending
        // resets it.
        if (built == null) built = request.build();
        return built.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) {
        // The method is set with a null body, and success is always reported.
        request.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        if (built == null) built = request.build();
        // The call blocks until response headers arrive, and a network failure surfaces as
        // IOException.
        response = client.newCall(built).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        // Reading the code before execute fails fast instead of returning a made-up value.
        if (response == null) throw new IllegalStateException("not executed");
        return response.code();
    }

    @Override
    public void ending() {
        // Clearing the built request lets the next execute rebuild it from the current builder
        // state, and closing the body releases the underlying connection.
        built = null;
        if (response != null && response.body() != null) response.body().close();
        response = null;
    }
}
