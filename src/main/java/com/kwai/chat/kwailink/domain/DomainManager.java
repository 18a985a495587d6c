/*
 * Resolves one configured domain to an IP address on a background thread and caches the result per
 * network name. startResolve starts a lookup only when the network name has changed and that
 * network has no usable entry. getIp reads the cache first. On a miss for a whitelisted host it
 * starts a thread and polls the cache every 10 ms until an address appears, the thread finishes or
 * the configured wait runs out. The saved network name picks the cache key for reads and is
 * stamped on each new thread; a running thread whose network no longer matches is marked stale so
 * its address is dropped. Each lookup result is logged and passed to MonitorReporter.
 */
package com.kwai.chat.kwailink.domain;

import android.os.SystemClock;

import com.kwai.chat.components.utils.UrlCodec;
import com.kwai.chat.kwailink.base.ClientInfo;
import com.kwai.chat.kwailink.config.Config;
import com.kwai.chat.kwailink.config.ConfigManager;
import com.kwai.chat.kwailink.log.KwaiLinkLogger;
import com.kwai.chat.kwailink.monitor.MonitorReporter;
import com.kwai.chat.kwailink.os.device.DeviceInfo;
import com.kwai.chat.kwailink.os.network.NetworkType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 域名管理器
 */

public class DomainManager {
    /**
     * 单例对象
     */
    private static DomainManager instance = null;

    private DomainManager() {
    }

    /**
     * 获得单例对象
     *
     * @return
     */
    public synchronized static DomainManager getInstance() {
        if (instance == null) {
            synchronized (DomainManager.class) {
                if (instance == null) {
                    instance = new DomainManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存当前网络类型,用于检测网络状态变化
     */
    private volatile String networkName = NetworkType.NONE.getName();

    /**
     * 域名缓存
     */
    private ConcurrentMap<String, DomainEntry> domainCache = new ConcurrentHashMap<String, DomainEntry>();

    /**
     * 解析线程类
     */
    private final class ResolveThread extends Thread {

        /**
         * Set by ensureResolveThread when the network changes while this thread still runs; the
         * lookup then completes and is reported, but its address is not written to the cache.
         */
        volatile boolean stale = false;

        volatile boolean finished = false;

        /**
         * Network name taken at creation and used as the cache key; null means no name was known,
         * and then the result is only reported, never cached.
         */
        volatile String networkType;

        private String host;

        /**
         * @param domain
         * @param networkType
         */
        public ResolveThread(String domain, String networkType) {
            this.host = domain;
            this.networkType = networkType;
        }

        @Override
        public final void run() {
            finished = false;

            long start = SystemClock.elapsedRealtime();
            String ip = null;
            int errCode = 0;
            try {
                InetAddress address = InetAddress.getByName(host);
                ip = address.getHostAddress();
                if (null != ip && !stale && networkType != null) {
                    String domainName = host;
                    DomainEntry entry = domainCache.get(networkType);
                    if (entry == null) {
                        // The entry goes into the map before its fields are filled. A resolveTime
                        // of 0 counts as unresolved in both getCachedIp and startResolve, so the
                        // half-filled entry is ignored until resolveTime is set below.
                        entry = new DomainEntry(networkType);
                        domainCache.put(networkType, entry);
                    }
                    entry.host = domainName;
                    entry.ip = ip;
                    entry.resolveTime = SystemClock.elapsedRealtime();
                }
            } catch (UnknownHostException e) {
                //Inet Address error
                errCode = 10000;
                KwaiLinkLogger.warn("DomainManager", "Inet Address fail exception : " + e);
            } catch (Exception ex) {
                // UnknownHostException is recorded as 10000; any other Exception or Error is
                // recorded as 10002, and in every case run still reaches the report below.
                errCode = 10002;
                KwaiLinkLogger.warn("DomainManager", "Inet Address fail exception : " + ex);
            } catch (Error err) {
                errCode = 10002;
                KwaiLinkLogger.warn("DomainManager", "Inet Address fail exception : " + err);
            }

            finished = true;
            // Runs for a successful lookup too, with errCode 0 and the cost measured from the
            // start of run.
            reportResolveResult(start, host, ip, errCode);
        }
    }

    private ResolveThread resolveThread = null;

    public final void startResolve() {
        if (!DeviceInfo.isNetworkAvailable()) {
            KwaiLinkLogger.info("DomainManager", "startResolve, but net not available");
            return;
        }
        KwaiLinkLogger.info("DomainManager", "startResolve");

        // Only a change of network name, compared without case, or a missing name triggers work
        // here; staying on the same network never re-resolves from this method, however old its
        // entry is.
        boolean resolve = false;
        String name = DeviceInfo.getNetworkName();
        if (name == null) {
            resolve = true;
            networkName = null;
        } else if (!name.equalsIgnoreCase(networkName)) {
            resolve = true;
            networkName = name;
        }

        if (resolve) {
            // ConcurrentHashMap 不接受 null 键
            String key = networkName;
            DomainEntry entry = key == null ? null : domainCache.get(key);
            if (entry == null) {
                // 没有该网络的缓存数据
                ensureResolveThread();
            } else {
                // 此处放宽Ip服务过期时间,延长为7.5分钟
                if (entry.resolveTime <= 0 || SystemClock.elapsedRealtime() - entry.resolveTime > DomainEntry.RESOLV_VALID_TIME_EXT) {
                    // Entries older than 450000 ms are refreshed here, while getCachedIp still
                    // serves them up to 600000 ms; for example, an entry 8 minutes old on a
                    // network just switched back to is both served and re-resolved.
                    ensureResolveThread();
                }
            }
        }
    }


    /**
     * getIp:(实际执行的方法). <br/>
     * 1.当前有可用缓存,直接返回缓存结果
     * 2.没有可用缓存,如果在白名单内,则启动线程进行域名解析
     * 3.没有可用缓存,如果不在白名单内,返回null
     *
     * @param host
     * @return
     */
    public final String getIp(String host) {
        String ip = getCachedIp(host);
        if (ip != null) {
            return ip;
        }

        // start resolve, maybe not available
        long start = SystemClock.elapsedRealtime();
        ResolveThread thr = null;
        // 判断域名是否属于白名单,false的是黑名单内容不需要进行域名解析
        if (ConfigManager.getInstance().isWhiteListed(host)) {
            // Hosts that fail the whitelist check leave thr null, so getIp returns null at once
            // without waiting.
            thr = ensureResolveThread();
        }

        // thr is also null when the thread could not be created or started; either way the cache
        // miss is returned as null.
        if (thr != null) {
            long trys = 0;
            long maxDnsResolveTime = Config.getMaxDnsResolveTime();

            while (true) {
                ip = getCachedIp(host);
                if (ip != null) {
                    break;
                }

                // trys counts slept milliseconds; with a maximum of 1000 the loop exits when trys
                // reaches 1010, after about 101 sleeps, unless an address appears or the thread
                // finishes first.
                if (trys > maxDnsResolveTime || thr.finished) {
                    ip = getCachedIp(host);
                    // The 10001 report is made only when the wait ran out with no address; a
                    // thread that finished without one has already reported its own error code.
                    if (trys > maxDnsResolveTime && ip == null) {
                        reportResolveResult(start, host, ip, 10001);
                    }
                    break;
                }

                try {
                    Thread.sleep(10);
                    trys += 10;
                } catch (InterruptedException e) {
                    KwaiLinkLogger.warn("DomainManager", "getDomainIP InterruptedException " + e);
                    ip = null;
                    break;
                }
            }
        }
        return ip;
    }

    /**
     * getCachedIp:(从缓存中寻址). <br/>
     *
     * @param host
     * @return
     */
    public final String getCachedIp(String host) {
        // ConcurrentHashMap 不接受 null 键
        String key = networkName;
        DomainEntry entry = key == null ? null : domainCache.get(key);
        if (entry != null) {
            // Only the host most recently resolved on the current network can match, compared
            // without case, and only while its entry is at most 600000 ms old.
            if (host != null && host.equalsIgnoreCase(entry.host)
                    // 解析超过10分钟则失效
                    && entry.resolveTime > 0 && SystemClock.elapsedRealtime() - entry.resolveTime <= DomainEntry.RESOLV_VALID_TIME) {
                String ip = entry.ip;
                return ip;
            }
        }
        return null;
    }

    /**
     * 静态类存储 map域名映射
     */
    static final class DomainEntry {
        String host;
        volatile String ip;
        volatile long resolveTime;
        String key;

        /**
         * 默认缓存10分钟
         */
        public static final long RESOLV_VALID_TIME = 10 * 60 * 1000;
        /**
         * 450000 ms, the refresh threshold used by startResolve; RESOLV_VALID_TIME is 600000 ms,
         * the serving limit used by getCachedIp.
         */
        public static final double RESOLV_VALID_TIME_EXT =  7.5 * 60 * 1000;//7.5分钟

        /**
         * @param k
         */
        public DomainEntry(String k) {
            this.key = k;
        }
    }


    /**
     * ensureResolveThread:(创建域名解析线程). <br/>
     *
     * @return the resolve thread
     */
    private synchronized ResolveThread ensureResolveThread() {
        boolean create = false;
        // A new thread is made when none exists, the last one has ended, the running one was
        // started for a different network, or the current name is null; in the last two cases the
        // running thread is marked stale first.
        if (resolveThread == null || !resolveThread.isAlive()) {
            create = true;
        } else {
            if (networkName == null || !networkName.equalsIgnoreCase(resolveThread.networkType)) {
                resolveThread.stale = true;
                create = true;
            }
        }

        if (create) {
            try {
                // The thread always resolves the domain from ConfigManager, not the host passed to
                // getIp; if creating or starting it throws, null is returned.
                resolveThread = new ResolveThread(ConfigManager.getInstance().getResolveDomain(), networkName);
                resolveThread.start();
            } catch (Throwable tr) {
                return null;
            }
        }
        return resolveThread;
    }

    /**
     * reportResolveResult:(上报域名解析结果). <br/>
     *
     * @param start     开始时间
     * @param domain    域名
     * @param ip        ip地址
     * @param errorCode 错误码
     */
    private static void reportResolveResult(long start, String domain, String ip,
                                            int errorCode) {
        // Builds a log line of the form [domain=<encoded domain>,ip=<encoded
        // ip>,errCode=0,cost=35ms]; 70 is only the initial builder capacity.
        StringBuilder sb = new StringBuilder(70);
        sb.append("[").append("domain=").append(UrlCodec.encode(domain));
        sb.append(",").append("ip=").append(UrlCodec.encode(ip)).append(",");
        sb.append("errCode=").append(errorCode).append(",");
        long now = SystemClock.elapsedRealtime();
        sb.append("cost=").append(now - start).append("ms");
        sb.append("]");

        // After logging, the result goes to MonitorReporter with the domain in the server-IP slot,
        // port 0, command KwaiLink.Dns, sequence 0 and the elapsed milliseconds cast to int.
        KwaiLinkLogger.warn("DomainManager", sb.toString());

        //此处需要上报具体的错误码,对域名粒度进行解析上报
        MonitorReporter.report(ClientInfo.getClientIp(), domain, 0, "KwaiLink.Dns", errorCode,
                (int) (now - start), 0L, DeviceInfo.getApnType(), DeviceInfo.getApnName());
    }
}
