package com.velbeno.video.proxy;

import com.kwai.async.executor.pool.ExecutorPools;
import com.lsjwzh.util.IoUtils;
import com.velbeno.utility.Preconditions;
import com.velbeno.utility.utils.NetworkUtils;
import com.velbeno.video.proxy.tools.CacheFiles;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public final class LocalProxyServer implements ProxyServer {
    /**
     * Set to true by start before the socket is bound, so isRunning can be true while port is
     * still 0.
     */
    volatile boolean running;
    final Object lock = new Object();
    final Map<String, ResourceProxy> proxies = new ConcurrentHashMap<>();
    final ProxyConfig config;
    private ExecutorService executor;

    Thread waitThread;
    ServerSocket serverSocket;
    /**
     * Stays 0 until ServerStarter binds the socket; getPlaybackUrl treats 0 as not ready.
     */
    volatile int port;

    public LocalProxyServer(ProxyConfig config) {
        this.config = Preconditions.checkNotNull(config);
        this.executor = ExecutorPools.backgroundExecutor;
    }

    @Override
    public synchronized void start() {
        // Resetting the port makes getPlaybackUrl hand back the original URL until the new socket
        // reports its port.
        this.port = 0;
        this.running = true;
        this.executor.submit(new ServerStarter());
    }

    @Override
    public synchronized void shutdown() {
        // The flag is cleared at once so getPlaybackUrl stops building proxy URLs, while the
        // actual teardown runs later on the executor.
        this.running = false;
        this.executor.submit(new ServerShutdown());
    }

    @Override
    public synchronized boolean isRunning() {
        return this.running;
    }

    @Override
    public String getPlaybackUrl(String url, String cacheKey) {
        File cacheFile = this.getCacheFile(cacheKey);

        // When a cache file already exists for the key, it is touched in storage and its absolute
        // path replaces the URL, bypassing the server.
        if (cacheFile.exists()) {
            try {
                // Lets the IOException handler below compile
                if (false) {
                    throw (IOException) null;
                }
                this.config.storage.touch(cacheFile);
            } catch (IOException e) {
            }

            url = cacheFile.getAbsolutePath();
        } else if (this.isRunning()) {
            int localPort = this.port;
            if (localPort != 0) {
                url = String.format(Locale.US, "%s://%s:%d/%s/%s", "http", "127.0.0.1", localPort, NetworkUtils.encode(url), cacheKey);
            }
        }

        return url;
    }

    @Override
    public void addListener(ProxyListener listener, String url) {
        Preconditions.checkNotNull(listener, url);
        synchronized (this.lock) {
            try {
                String path = url.startsWith("http://") ? url.substring(7) : url;
                int slash = path.indexOf(47);
                if (slash == -1) {
                    // Both IllegalArgumentExceptions are caught by the Throwable handler below, so
                    // a malformed URL silently adds no listener.
                    throw new IllegalArgumentException("ProxyUrl=" + url);
                } else {
                    path = path.substring(slash + 1);
                    slash = path.indexOf(47);
                    if (slash == -1) {
                        throw new IllegalArgumentException("ProxyUrl=" + url);
                    } else {
                        slash = slash + 1;

                        path = path.substring(slash);

                        // Creates the proxy if it is missing, so a listener can be registered
                        // before any request for that key arrives. The nested lock in
                        // getOrCreateProxy is the same monitor and is reentrant.
                        this.getOrCreateProxy(NetworkUtils.decode(path)).listeners.add(listener);
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void removeListener(ProxyListener listener) {
        Preconditions.checkNotNull(listener);
        synchronized (this.lock) {
            // Listeners are not indexed by key, so the listener is removed from every proxy.
            Iterator<ResourceProxy> iterator = this.proxies.values().iterator();

            while (iterator.hasNext()) {
                ResourceProxy next = iterator.next();
                next.listeners.remove(listener);
            }

        }
    }

    @Override
    public File getCacheFile(String cacheKey) {
        return CacheFiles.getCacheFile(this.config, cacheKey);
    }

    @Override
    public boolean isCached(String cacheKey) {
        return CacheFiles.getCacheFile(this.config, cacheKey).exists();
    }

    /**
     * SocketRequestHandler and addListener both resolve keys here, so all connections for one
     * cache key share one ResourceProxy. Doing the check and the put under lock keeps two threads
     * from creating two proxies for the same key.
     */
    ResourceProxy getOrCreateProxy(String key) {
        synchronized (this.lock) {
            ResourceProxy proxy = this.proxies.get(key);
            if (proxy == null) {
                proxy = new ResourceProxy(key, this.config);
                this.proxies.put(key, proxy);
            }

            return proxy;
        }
    }

    final class ServerShutdown implements Runnable {
        ServerShutdown() {
        }

        public final void run() {
            try {
                synchronized (LocalProxyServer.this.lock) {
                    Iterator<ResourceProxy> it = LocalProxyServer.this.proxies.values().iterator();
                    ResourceProxy next;

                    while (it.hasNext()) {
                        next = it.next();
                        // Each task and stream is stopped and nulled, and refCount is zeroed. A
                        // handler still in flight then finds task null in release and does not
                        // stop anything again.
                        if (next.task != null) {
                            next.task.stop();
                            next.task = null;
                        }

                        if (next.stream != null) {
                            next.stream.stop();
                            next.stream = null;
                        }

                        next.refCount.set(0);
                    }

                    LocalProxyServer.this.proxies.clear();
                }

                LocalProxyServer.this.config.diskCache.trim();
                // Interrupting alone does not unblock a blocking ServerSocket.accept. Closing the
                // socket below makes accept throw, which ends AcceptLoop and clears running in its
                // finally block.
                if (LocalProxyServer.this.waitThread != null) {
                    LocalProxyServer.this.waitThread.interrupt();
                }

                if (LocalProxyServer.this.serverSocket != null && !LocalProxyServer.this.serverSocket.isClosed()) {
                    LocalProxyServer.this.serverSocket.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    final class AcceptLoop implements Runnable {
        final CountDownLatch latch;

        public AcceptLoop(CountDownLatch latch) {
            this.latch = latch;
        }

        public final void run() {
            // Counts down before the first accept, so ServerStarter, blocked on the latch, resumes
            // once this thread is running.
            this.latch.countDown();

            try {
                do {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }

                    Socket socket = LocalProxyServer.this.serverSocket.accept();
                    // Each socket gets 65536-byte send and receive buffers and is handed to
                    // config.executor, so this thread returns to accept at once.
                    socket.setSendBufferSize(65536);
                    socket.setReceiveBufferSize(65536);
                    LocalProxyServer.this.config.executor.submit(new SocketRequestHandler(socket));
                } while (true);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Any exit, including the exception thrown when shutdown closes the socket, marks
                // the server as not running.
                LocalProxyServer.this.running = false;
            }

        }
    }


    final class SocketRequestHandler implements Runnable {
        private final Socket socket;

        public SocketRequestHandler(Socket socket) {
            this.socket = socket;
        }

        public final void run() {
            try {
                HttpRequest request = HttpRequest.parse(this.socket.getInputStream());
                ResourceProxy proxy = LocalProxyServer.this.getOrCreateProxy(request.cacheKey);
                Socket sk = this.socket;

                try {
                    // A stream that exists but has stopped running is stopped before the proxy is
                    // prepared for this request.
                    if (proxy.stream != null && !proxy.stream.isRunning()) {
                        proxy.stream.stop();
                    }

                    // prepare creates a task only if none is running, and refCount counts the
                    // handlers using it. The release in finally decrements that count and stops
                    // the task when the last handler leaves.
                    proxy.prepare(request);
                    proxy.refCount.incrementAndGet();
                    proxy.task.process(request, sk);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    proxy.release();
                    IoUtils.closeSocket(sk);
                }

            } catch (Throwable e) {
                // Reached when parsing or proxy lookup fails, before the inner finally block
                // exists, so the socket is closed here instead.
                e.printStackTrace();
                IoUtils.closeSocket(this.socket);
            }
        }
    }

    final class ServerStarter implements Runnable {
        ServerStarter() {
        }

        public final void run() {
            try {
                InetAddress address = InetAddress.getByName("127.0.0.1");
                // Port 0 lets the system pick a free port. The backlog is 8, and binding to
                // loopback means only local clients can connect.
                LocalProxyServer.this.serverSocket = new ServerSocket(0, 8, address);
                LocalProxyServer.this.port = LocalProxyServer.this.serverSocket.getLocalPort();

                CountDownLatch latch = new CountDownLatch(1);
                LocalProxyServer.this.waitThread = new Thread(new AcceptLoop(latch), "wait-connection-thread");
                LocalProxyServer.this.waitThread.start();
                // Waits until AcceptLoop has started before setting running; port was already
                // published above.
                latch.await();
                LocalProxyServer.this.running = true;

            } catch (Throwable e) {
                LocalProxyServer.this.running = false;
                // running is left false, so getPlaybackUrl keeps returning original URLs. The
                // exception ends up in the executor's Future, which start does not keep.
                throw new IllegalStateException("Error starting local proxy server", e);
            }
        }
    }
}
