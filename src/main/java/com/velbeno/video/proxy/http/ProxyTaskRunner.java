package com.velbeno.video.proxy.http;

import com.velbeno.video.proxy.HttpRequest;
import com.velbeno.video.proxy.ProgressTracker;
import com.velbeno.video.proxy.ProxyListener;
import com.velbeno.video.proxy.cache.CacheSource;
import com.velbeno.video.proxy.source.DataSource;
import com.velbeno.video.proxy.source.SourceInfo;
import com.velbeno.video.proxy.tools.ProxyHttpUtils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLConnection;

/**
 * Answers the player's requests for one resource. A whole cached file is served from disk;
 * otherwise the bytes are fetched upstream from the requested offset, sent on to the player and,
 * when they continue the cached part and caching is on, appended to it until the file is whole.
 */
public final class ProxyTaskRunner implements ProxyTask, ProxyStream {
    private final RequestHandler handler;
    private final CacheSource source;
    private final boolean keepCache;
    private final ProgressTracker progress;
    private final ProxyListener listener;
    private volatile boolean running;
    private volatile boolean stopped;

    public ProxyTaskRunner(RequestHandler handler, CacheSource source, boolean keepCache,
            ProgressTracker progress, ProxyListener listener) {
        this.handler = handler;
        this.source = source;
        this.keepCache = keepCache;
        this.progress = progress;
        this.listener = listener;
    }

    @Override
    public void process(HttpRequest request, Socket socket) throws IOException {
        running = true;
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        try {
            if (source.isComplete()) {
                serveFile(request, out);
            } else {
                serveUpstream(request, out);
            }
        } catch (IOException e) {
            if (!stopped) {
                listener.onError(e, progress);
            }
            throw e;
        } finally {
            running = false;
        }
    }

    private void serveFile(HttpRequest request, OutputStream out) throws IOException {
        long length = source.getFile().length();
        long offset = Math.min(request.rangeStart, length);
        String mime = URLConnection.guessContentTypeFromName(source.getFile().getName());
        ProxyHttpUtils.writeResponseHeaders(out, request, new SourceInfo(length, offset, mime));
        try (InputStream in = new FileInputStream(source.getFile())) {
            long skipped = 0;
            while (skipped < offset) {
                skipped += in.skip(offset - skipped);
            }
            copy(in, out);
        }
        out.flush();
        if (stopped) {
            return;
        }
        listener.onComplete(progress);
    }

    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[65536];
        int n;
        while (!stopped && (n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private void serveUpstream(HttpRequest request, OutputStream out) throws IOException {
        long offset = request.rangeStart;
        boolean caching = keepCache && offset == source.cachedLength();
        DataSource upstream = handler.newSource();
        try {
            SourceInfo info = upstream.open(offset, -1L);
            ProxyHttpUtils.writeResponseHeaders(out, request, info);
            listener.onStart(progress);
            byte[] buffer = new byte[65536];
            long done = info.offset;
            int n;
            while (!stopped && (n = upstream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (caching) {
                    source.append(buffer, n);
                }
                done += n;
                progress.current = done;
                progress.total = info.length;
                listener.onProgress(done, info.length, progress);
            }
            out.flush();
            if (stopped) {
                return;
            }
            if (caching && info.length > 0 && source.cachedLength() >= info.length) {
                source.complete();
            }
            listener.onComplete(progress);
        } finally {
            if (caching) {
                source.closeQuietly();
            }
            upstream.close();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
