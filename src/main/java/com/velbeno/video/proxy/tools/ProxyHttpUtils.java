package com.velbeno.video.proxy.tools;

import android.text.TextUtils;

import com.velbeno.video.proxy.HttpRequest;
import com.velbeno.video.proxy.source.SourceInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

/** The HTTP details of the proxy: answer headers to the player, lengths from upstream. */
public final class ProxyHttpUtils {
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    private ProxyHttpUtils() {}

    /**
     * Writes the status line and headers for a body that starts at info.offset of a resource of
     * info.length bytes: 206 with Content-Range for a range request, else 200.
     */
    public static void writeResponseHeaders(OutputStream out, HttpRequest request, SourceInfo info)
            throws IOException {
        long length = info.length;
        long offset = info.offset;
        StringBuilder head = new StringBuilder();
        head.append(request.partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            head.append("Content-Length: ").append(length - offset).append("\r\n");
            if (request.partial) {
                head.append("Content-Range: bytes ").append(offset).append('-')
                        .append(length - 1).append('/').append(length).append("\r\n");
            }
        }
        if (!TextUtils.isEmpty(info.mime)) {
            head.append("Content-Type: ").append(info.mime).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The whole resource's length: from Content-Range on a 206, else the body length. */
    public static long getTotalLength(Response response) {
        Matcher m = contentRange(response);
        return m != null ? Long.parseLong(m.group(3)) : response.body().contentLength();
    }

    /** Where the body starts in the resource: from Content-Range on a 206, else 0. */
    public static long getRangeStart(Response response) {
        Matcher m = contentRange(response);
        return m != null ? Long.parseLong(m.group(1)) : 0;
    }

    private static Matcher contentRange(Response response) {
        String header = response.header("Content-Range");
        if (response.code() != 206 || header == null) {
            return null;
        }
        Matcher m = CONTENT_RANGE.matcher(header);
        return m.find() ? m : null;
    }
}
