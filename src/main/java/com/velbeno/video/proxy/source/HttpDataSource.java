/*
 * Fetches a URL over OkHttp with fixed and injected headers plus a Range header for the requested
 * span, follows redirects itself, and exposes the body as a buffered stream. open must run before
 * read, which throws while no stream exists. open returns the total length, range start and MIME
 * type of the response, and throws ProxyHttpException on a non-success code. close cancels the
 * latest call and closes the stream, and copy builds a new unopened source with the same settings.
 */
package com.velbeno.video.proxy.source;

import android.text.TextUtils;

import com.lsjwzh.util.IoUtils;
import com.velbeno.utility.NullChecks;
import com.velbeno.video.proxy.tools.ProxyHttpException;
import com.velbeno.video.proxy.tools.ProxyHttpUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

public class HttpDataSource implements DataSource {
  private final OkHttpClient client;
  public final String url;
  public final String host;
  private final Map<String, String> headers;
  private final HeaderInjector headerInjector;
  /**
   * Null until open succeeds; read depends on it.
   */
  private InputStream inputStream;
  /**
   * Replaced on each redirect, so close always cancels the most recent call.
   */
  private Call call;

  public HttpDataSource(OkHttpClient client, String url, String host, Map<String, String> headers, HeaderInjector headerInjector) {
    this.client = client;
    this.url = NullChecks.checkNotNull(url);
    this.host = host;
    this.headers = headers;
    this.headerInjector = headerInjector;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    if (inputStream == null) {
      throw new IOException("Error reading data from " + this.url + ": connection is absent!");
    } else {
      return inputStream.read(buffer, 0, buffer.length);
    }
  }

  @Override
  public SourceInfo open(long offset, long rangeEnd) throws IOException {
    this.call = this.buildCall(offset, rangeEnd);
    Response response = this.executeWithRedirects(this.call, 0);
    if (!response.isSuccessful()) {
      response.close();
      throw new ProxyHttpException(response.code());
    } else {
      // The MIME type is null when the body declares no content type.
      String mime = response.body().contentType() != null ? response.body().contentType().toString() : null;
      long length = ProxyHttpUtils.getTotalLength(response);
      long contentOffset = ProxyHttpUtils.getRangeStart(response);
      // The 64 KiB buffer matches the 65536-byte chunks the proxy code reads with.
      this.inputStream = new BufferedInputStream(response.body().byteStream(), 65536);
      return new SourceInfo(length, contentOffset, mime);
    }
  }

  private Call buildCall(long offset, long rangeEnd) throws IOException {
    HttpUrl httpUrl = HttpUrl.parse(this.url);
    Request.Builder builder = new Request.Builder().url(httpUrl);
    // builder.header replaces earlier values, so injected headers override fixed ones with the
    // same name, and the Host header below overrides both.
    if (this.headers != null) {
      for (Map.Entry<String, String> entry : this.headers.entrySet()) {
        builder.header(entry.getKey(), entry.getValue());
      }
    }

    if (this.headerInjector != null) {
      for (Map.Entry<String, String> entry : this.headerInjector.getHeaders(this.url).entrySet()) {
        builder.header(entry.getKey(), entry.getValue());
      }
    }

    if (!TextUtils.isEmpty(this.host)) {
      builder.header("Host", " " + this.host);
    }

    // A rangeEnd of zero or less means open-ended; a positive rangeEnd at or before offset throws,
    // e.g. offset 500 with rangeEnd 500.
    if (rangeEnd > 0L && rangeEnd <= offset) {
      throw new RuntimeException("rangeEnd must larger than offset! (rangeEnd=" + rangeEnd + ", offset=" + offset + ")");
    } else {
      // rangeEnd is exclusive, the Range header end is inclusive
      if (offset > 0L && rangeEnd <= 0L) {
        builder.header("Range", "bytes=" + offset + "-");
      } else if (offset > 0L && rangeEnd > 0L) {
        builder.header("Range", "bytes=" + offset + "-" + (rangeEnd - 1L));
      } else if (offset <= 0L && rangeEnd > 0L) {
        builder.header("Range", "bytes=0-" + (rangeEnd - 1L));
      }

      return this.client.newCall(builder.build());
    }
  }

  /**
   * Follows 300 to 303 redirects for any method and 307 or 308 only for GET and HEAD, which fall
   * through the switch into the Location handling. Other codes come back as they are. Counts 0
   * through 20 are allowed, so at most 21 requests run before a ProtocolException.
   */
  private Response executeWithRedirects(Call call, int redirectCount) throws IOException {
    if (redirectCount > 20) {
      throw new ProtocolException("Too many follow-up requests: " + redirectCount);
    } else {
      Response response = call.execute();
      int code = response.code();
      String method = response.request().method();
      switch (code) {
        case 300:
        case 301:
        case 302:
        case 303:
          break;
        case 304:
        case 305:
        case 306:
        default:
          return response;
        case 307:
        case 308:
          if (!method.equals("GET") && !method.equals("HEAD")) {
            return null;
          }
      }

      // A redirect with no Location, or one that does not resolve, is returned as is, and open
      // then fails on its 3xx code.
      String location = response.header("Location");
      if (location == null) {
        return response;
      } else {
        HttpUrl url = response.request().url().resolve(location);
        if (url == null) {
          return response;
        } else {
          // newBuilder keeps the original headers, so the Range header and injected headers also
          // go to the redirect target.
          Request.Builder requestBuilder = response.request().newBuilder();
          // Methods that redirect to GET lose their body; other methods keep the body only when
          // redirectsWithBody allows it, and body headers are dropped whenever the body is not
          // kept.
          if (HttpMethod.permitsRequestBody(method)) {
            boolean maintainBody = HttpMethod.redirectsWithBody(method);
            if (HttpMethod.redirectsToGet(method)) {
              requestBuilder.method("GET", (RequestBody)null);
            } else {
              RequestBody requestBody = maintainBody ? response.request().body() : null;
              requestBuilder.method(method, requestBody);
            }

            if (!maintainBody) {
              requestBuilder.removeHeader("Transfer-Encoding");
              requestBuilder.removeHeader("Content-Length");
              requestBuilder.removeHeader("Content-Type");
            }
          }

          // The custom Host header applies only to the first host, so it is removed before
          // following the redirect.
          requestBuilder.removeHeader("Host");
          // The old response is closed and the old call cancelled before this.call is replaced, so
          // nothing is left open from the previous hop.
          response.close();
          if (this.call != null) {
            this.call.cancel();
          }

          this.call = this.client.newCall(requestBuilder.url(url).build());
          return this.executeWithRedirects(this.call, redirectCount + 1);
        }
      }
    }
  }

  @Override
  public void close() throws IOException {
    if (this.call != null) {
      this.call.cancel();
    }

    if (this.inputStream != null) {
      try {
        // An IllegalStateException from closing is printed rather than thrown, so close itself
        // does not fail on it.
        IoUtils.closeQuietly(this.inputStream);
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }

  }

  @Override
  public DataSource copy() {
    // The client, header map and injector are shared, but not the call or stream, so the copy
    // opens its own connection.
    return new HttpDataSource(this.client, this.url, this.host, this.headers, this.headerInjector);
  }
}
