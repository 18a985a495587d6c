/*
 * Parses the request head that a player sends to the local proxy into an immutable request holding
 * the upstream URL, the cache key, an optional Host, the start of a byte Range and any other
 * headers. parse reads lines until the first empty line or the end of the stream. It tests each
 * line against the patterns in a fixed order and acts only on the first one that matches. It then
 * passes the collected values to the private constructor, which fills in defaults.
 */
package com.velbeno.video.proxy;

import android.text.TextUtils;

import com.velbeno.utility.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpRequest {

    public final String url;
    public final String host;
    public final String cacheKey;
    /**
     * True only when a Range header gave a start offset; a request without a Range header, or with
     * one like "bytes=-500", leaves this false.
     */
    public final boolean partial;
    public final long rangeStart;
    public final long rangeEnd;
    public final Map<String, String> headers;

    private HttpRequest(String url,
                        String host,
                        String cacheKey,
                        long rangeStart,
                        Map<String, String> headers) {
        this.url = url;
        this.host = host;
        // A missing or empty key falls back to the URL, so the request is still cached under some
        // key.
        this.cacheKey = TextUtils.isEmpty(cacheKey) ? this.url : cacheKey;
        this.partial = rangeStart >= 0;
        // Clamps the -1 sentinel to 0, so rangeStart is always a usable offset even when partial
        // is false.
        this.rangeStart = Math.max(0, rangeStart);
        // Always -1, because the end of a Range header is never read.
        this.rangeEnd = -1;
        this.headers = headers;
    }

    private static final Pattern requestLinePattern = Pattern.compile("GET /(.*) HTTP");
    private static final Pattern headerPattern = Pattern.compile("\\s*(.+?)\\s*:\\s*(.+?)\\s*$");
    private static final Pattern rangePattern = Pattern.compile("bytes=(\\d*)-(\\d*)");
    /**
     * For "Host: a.b" this captures "a.b"; only one optional space after the colon is dropped.
     */
    private static final Pattern hostPattern = Pattern.compile("[Hh]ost:[ ]?(.*)");

    public static HttpRequest parse(InputStream is) throws IOException {
        String url = null;
        String host = null;
        String key = null;
        long rangeStart = -1;
        Map<String, String> headers = new HashMap<>();
        Matcher matcher;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        // Ends at the blank line that closes the HTTP head, or at the end of the stream, where
        // readLine returns null.
        while (!TextUtils.isEmpty(line = reader.readLine())) {
            // The checks run in order: request line, then Host, then Range, then the generic
            // header. Because Host and Range lines are caught earlier, they never reach the
            // headers map.
            if ((matcher = requestLinePattern.matcher(line)).find()) {
                matcher = requestLinePattern.matcher(line);
                matcher.find();
                // Path is "<encoded url>/<encoded cache key>"
                String path = matcher.group(1);
                // Splits the path at its first slash, decoding the part before it as the URL and
                // the rest as the key. A path with no slash gives -1 here, and substring then
                // throws.
                int slash = path.indexOf('/');
                url = NetworkUtils.decode(path.substring(0, slash));
                key = NetworkUtils.decode(path.substring(slash + 1));
            } else if ((matcher = hostPattern.matcher(line)).find()) {
                host = matcher.group(1);
                if (host.contains("127.0.0.1")) {
                    host = null;
                }
            } else if ((matcher = rangePattern.matcher(line)).find()) {
                matcher = rangePattern.matcher(line);
                matcher.find();
                // "bytes=100-" sets rangeStart to 100, while "bytes=-500" has an empty first group
                // and leaves it at -1.
                if (!TextUtils.isEmpty(matcher.group(1))) {
                    rangeStart = Long.parseLong(matcher.group(1));
                }
            } else if ((matcher = headerPattern.matcher(line)).matches()) {
                headers.put(matcher.group(1), matcher.group(2));
            }
        }

        return new HttpRequest(url, host, key, rangeStart, headers);
    }
}
