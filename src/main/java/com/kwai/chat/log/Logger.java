/*
 * Collects log records from any thread and hands them to one background handler thread, which
 * writes each record to two tracers gated by config flags. Before init has built the tracers,
 * records wait in pendingRecords and are flushed in arrival order once both exist. Config changes
 * reach the tracers as messages handled on that same thread, so the shown code touches tracer
 * fields only there. Timer helpers pair a start record with an end record carrying the elapsed
 * milliseconds, using two shared maps keyed by id.
 */
package com.kwai.chat.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日志入口：记录在日志线程中分发到logcat输出和文件输出，
 * 初始化完成前的记录先缓存在pendingRecords中。
 */
public abstract class Logger
{
    //日志线程的消息
    private static final int INIT_MESSAGE = 0;
    /**
     * Message codes handled by callback on the log thread; each runtime config change has its own
     * code.
     */
    private static final int MSG_ENTRY_NA = 1;
    private static final int MSG_ENTRY = 2;
    private static final int MSG_BUFF = 3;
    private static final int MSG_DELAY = 4;
    private static final int MSG_LEVEL = 5;
    private static final int MSG_AGE = 6;
    private static final int MSG_FILE_TRACER = 7;
    private static final int MSG_LOG_CAT = 8;

    //日志等级
    private static final int LEVEL_VERBOSE = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARN = 4;
    private static final int LEVEL_DEBUG = 8;
    private static final int LEVEL_ERROR = 16;

    private static final String LOG_TAG_DEFAULT = "";
    private static final String LOG_TAG_PERF = "perf";
    private static final String TRACE_ERROR_TAG = "[TRACE_ERROR]";

    //上下文
    private static Context appContext;
    // 打印日志的文件输出
    private static FileTracer fileTracer;
    //打印日志到logCat
    private static LogcatTracer fileWriter;
    //配置
    private static TracerConfig config;
    /**
     * Timer start times and names, keyed by the id returned from startTimer; stopTimer removes
     * both entries.
     */
    static final ConcurrentMap<Integer, Long> startTimes = new ConcurrentHashMap<Integer, Long>(16);
    static final ConcurrentMap<Integer, String> startNames = new ConcurrentHashMap<Integer, String>(16);
    /**
     * Touched only from callback and flushPending, both on the log thread, so a plain LinkedList
     * is used without locking.
     */
    static final List<LogRecord> pendingRecords = new LinkedList<LogRecord>();
    //tracerId
    private static AtomicInteger traceIdSeq = new AtomicInteger(1);
    //日志线程的消息处理
    private static Handler.Callback callback = new Handler.Callback()
    {
        @Override
        public final boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                //初始化两个输出
                case INIT_MESSAGE:
                    String processName = (String) msg.obj;
                    ActivityManager mActivityManager;
                    List<ActivityManager.RunningAppProcessInfo> appProcessList;
                    // When the caller passes no process name, it is found by matching this pid in
                    // the running process list; if that list is null the name becomes empty.
                    if (TextUtils.isEmpty(processName))
                    {
                        mActivityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                        appProcessList = mActivityManager.getRunningAppProcesses();

                        if (appProcessList != null)
                        {
                            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList)
                            {
                                if (appProcess.pid == android.os.Process.myPid())
                                {
                                    processName = appProcess.processName;
                                    break;
                                }
                            }
                        }
                        else
                        {
                            processName = "";
                        }
                    }

                    String processNameSuffix = "";
                    if (!TextUtils.isEmpty(processName))
                    {
                        // The suffix becomes part of the log file name: "main" for the package's
                        // own process, "push" for "app:push", and empty when there is no colon.
                        if (processName.equals(appContext.getPackageName()))
                        {
                            processNameSuffix = "main";
                        }
                        else
                        {
                            // 取进程名中最后一个‘:’之后的部分，没有‘:’时后缀为空
                            int indexColon = processName.lastIndexOf(":");
                            if (indexColon >= 0)
                            {
                                processNameSuffix = processName.substring(indexColon + 1);
                            }
                        }
                    }
                    // 配置
                    FileTracerConfig fconfig = new FileTracerConfig(config.rootFolder,
                            config.maxFiles, config.maxFileSize, config.bufferSize, "MyLog.FileTracer",
                            config.flushDelay, "." + processNameSuffix + config.suffix, config.maxAge);

                    //初始化两个代理
                    fileTracer = new FileTracer(config.level, config.logEnabled,
                            LogFormatter.DEFAULT, fconfig, thread);
                    // Both tracers start from config.level; the LogcatTracer receives fileEnabled,
                    // matching the flag that gates it in MSG_ENTRY.
                    fileWriter = new LogcatTracer(config.level, config.fileEnabled, config.tag);

                    //日志目录不存在则创建
                    if (!config.rootFolder.exists())
                    {
                        //目录创建
                        config.rootFolder.mkdirs();
                    }
                    //输出已就绪
                    fileReady = true;
                    //不再需要上下文
                    appContext = null;
                    //分发缓存的记录
                    flushPending();
                    break;
                //初始化未完成 记录在pendingRecords
                case MSG_ENTRY_NA:
                    LogRecord r = (LogRecord) msg.obj;
                    // A record posted before init is queued here; if init has run since the record
                    // was posted, the queue is flushed right away to keep order.
                    pendingRecords.add(r);
                    if (fileReady)
                    {
                        flushPending();
                    }
                    break;
                //分发记录
                case MSG_ENTRY:
                    LogRecord rr = (LogRecord) msg.obj;
                    if (config.fileEnabled)
                    {
                        fileWriter.logEntry(rr);
                    }
                    if (config.logEnabled)
                    {
                        fileTracer.logEntry(rr);
                    }
                    //回收记录
                    TracerPools.recycleEntry(rr);
                    break;
                case MSG_BUFF:

                    FileTracer flbf = fileTracer;
                    int lev = config.bufferSize;
                    // Forwards the configured buffer size to the file tracer's own handler as
                    // arg1, only when it is positive and that tracer has a config and handler.
                    if (lev > 0 && flbf.config != null && flbf.handler != null)
                    {
                        flbf.handler.sendMessage(flbf.handler.obtainMessage(101, lev, 0));
                    }
                    break;
                case MSG_DELAY:
                    FileTracer fld = fileTracer;
                    int flushDelay = config.flushDelay;
                    if (flushDelay > 0 && fld.config != null && fld.handler != null)
                    {
                        fld.handler.sendMessage(fld.handler.obtainMessage(102, flushDelay, 0));
                    }
                    break;
                case MSG_LEVEL:
                    fileTracer.minLevel = config.level;
                    fileWriter.minLevel = config.level;
                    break;
                case MSG_AGE:
                    FileTracer fl = fileTracer;
                    //最大驻留时间
                    long maxAge = config.maxAge;
                    if (fl.config != null)
                    {
                        // Updates the retention age on the file tracer's config object.
                        fl.config.maxAge = maxAge;
                    }
                    break;
                case MSG_FILE_TRACER:
                    fileTracer.enabled = config.logEnabled;
                    break;
                case MSG_LOG_CAT:
                    fileWriter.enabled = config.fileEnabled;
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    };
    //写日志线程
    private static HandlerThread thread = new AsyncLogThread();
    private static Handler handler;
    private static volatile boolean fileReady;

    //线程初始化
    static
    {
        // The thread is started in the static initializer, so records can be queued before init is
        // called.
        thread.start();
        handler = new Handler(thread.getLooper(), callback);
        fileReady = false;
    }

    /**
     * @param mLogConfig  配置
     * @param processName 进程名字
     * @param context     上下文
     */
    public static void init(TracerConfig mLogConfig, String processName, Context context)
    {
        //检查MyLogConfig
        if (null == mLogConfig)
        {
            // All three checks run before any state changes, so a rejected call leaves earlier
            // config and context in place.
            throw new IllegalArgumentException("WTF\uff01MyLogConfig is null");
        }
        //检查上下文
        if (null == context)
        {
            throw new IllegalArgumentException("WTF\uff01context is null");
        }
        //检查存贮文件路径
        if (null == mLogConfig.rootFolder)
        {
            throw new IllegalArgumentException("WTF\uff01MyLogConfig.getLogFileRootFolder() is null");
        }
        config = mLogConfig;
        appContext = context;
        Message aMsg = handler.obtainMessage(INIT_MESSAGE);
        aMsg.obj = processName;
        //头插法
        handler.sendMessageAtFrontOfQueue(aMsg);
    }

    /**
     * 普通日志
     *
     */
    @Deprecated
    public static void v(String text) {
        verbose(text);
    }

    public static void d(String text) {
        debug(text);
    }

    public static void i(String tag, String text) {
        infoTagged(tag, text);
    }

    public static void e(String tag, String text) {
        errorTagged(tag, text);
    }

    public static void verbose(String text)
    {
        write(LEVEL_VERBOSE, LOG_TAG_DEFAULT, text, null);
    }

    @Deprecated
    public static void verboseTagged(String tag, String text)
    {
        write(LEVEL_VERBOSE, tag, text, null);
    }

    @Deprecated
    public static void warnTagged(String tag, String text)
    {
        write(LEVEL_WARN, tag, text, null);
    }

    /**
     * 提示日志
     *
     */
    public static void info(String text)
    {
        write(LEVEL_INFO, LOG_TAG_DEFAULT, text, null);
    }

    public static void infoTagged(String tag, String text)
    {
        write(LEVEL_INFO, tag, text, null);
    }

    /**
     * debug日志
     *
     */
    public static void debug(String text)
    {
        write(LEVEL_DEBUG, LOG_TAG_DEFAULT, text, null);
    }

    public static void debugTagged(String tag, String text)
    {
        write(LEVEL_DEBUG, tag, text, null);
    }

    /**
     * 错误日志
     *
     */
    public static void logError(String text, Throwable ex)
    {
        write(LEVEL_ERROR, LOG_TAG_DEFAULT, text, ex);
    }

    public static void logThrowable(Throwable ex)
    {
        write(LEVEL_ERROR, LOG_TAG_DEFAULT, "", ex);
    }

    public static void error(String text)
    {
        write(LEVEL_ERROR, LOG_TAG_DEFAULT, text, null);
    }

    public static void error(String format, Object... args)
    {
        write(LEVEL_ERROR, LOG_TAG_DEFAULT, String.format(format, args), null);
    }

    public static void errorTagged(String tag, String text)
    {
        write(LEVEL_ERROR, tag, text, null);
    }

    public static void traceError(String errorTag, String text, Throwable ex)
    {
        if (!TextUtils.isEmpty(errorTag))
        {
            // Tags nest as "[TRACE_ERROR][net]" for errorTag "net", or just "[TRACE_ERROR]" when
            // none is given.
            write(LEVEL_ERROR, TRACE_ERROR_TAG + "[" + errorTag + "]", text, ex);
        }
        else
        {
            write(LEVEL_ERROR, TRACE_ERROR_TAG, text, ex);
        }
    }

    public static Integer startTimer(String name)
    {
        //id是4个字节
        Integer id = traceIdSeq.incrementAndGet();
        startTimes.put(id, SystemClock.elapsedRealtime());
        startNames.put(id, name);
        LogBuilder b = TracerPools.obtainBuilder(name);
        b.text.append(name).append(" starts");
        String text = b.text.toString();
        TracerPools.recycleBuilder(b);
        write(LEVEL_INFO, LOG_TAG_PERF, text, null);
        return id;
    }

    public static void stopTimer(Integer id)
    {
        // remove returns null when another thread stopped the same id between the check and the
        // removal, and that case is ignored.
        if (startTimes.containsKey(id))
        {
           //原子移除
            Long v = startTimes.remove(id);
            if (v == null)
            {
                return;
            }
            String n = startNames.remove(id);
            long now = SystemClock.elapsedRealtime();
            // Uses elapsedRealtime on both ends, so wall-clock changes do not affect it; a start
            // at 1200 and a stop at 1450 log " ends in 250 ms".
            long ms = now - v;
            LogBuilder b = TracerPools.obtainBuilder(n);
            b.text.append(n).append(" ends in ").append(ms).append(" ms");
            String text = b.text.toString();
            TracerPools.recycleBuilder(b);
            write(LEVEL_INFO, LOG_TAG_PERF, text, null);
        }
    }

    /**
     * 写日志
     *
     * @param level 日志等级
     * @param tag   tag标签
     * @param text  内容
     */
    private static void write(int level, String tag, String text, Throwable ex)
    {

        // A null entry from the pool means this record is dropped without error.
        LogRecord entry = TracerPools.obtainEntry();
        if (entry != null)
        {
            Thread thread = Thread.currentThread();
            //为record填充数据类
            entry.populate(level, tag, text, ex, thread.getName(), (int) thread.getId(),
                    System.currentTimeMillis());

            // fileReady is volatile and read on the caller's thread; a record sent as MSG_ENTRY_NA
            // just before init finishes is still flushed by that handler case.
            if (fileReady)
            {
                Message aMsg = handler.obtainMessage(MSG_ENTRY);
                aMsg.obj = entry;
                handler.sendMessage(aMsg);
            }
            else
            {
                Message aMsg = handler.obtainMessage(MSG_ENTRY_NA);
                aMsg.obj = entry;
                handler.sendMessage(aMsg);
            }
        }
    }

    /**
     * 分发初始化前缓存的记录
     */
    static void flushPending()
    {
        if (!pendingRecords.isEmpty())
        {
            // Count is taken before the loop so the summary line reports how many records were
            // waiting.
            int count = pendingRecords.size();
            Iterator<LogRecord> itr = pendingRecords.iterator();
            while (itr.hasNext())
            {
                LogRecord e = itr.next();
                if (e != null)
                {
                    if (config.fileEnabled)
                    {
                        fileWriter.logEntry(e);
                    }
                    if (config.logEnabled)
                    {
                        fileTracer.logEntry(e);
                    }
                    TracerPools.recycleEntry(e);
                    //移除并且回收
                    itr.remove();
                }
            }
            if (config.fileEnabled)
            {
                // The summary goes straight to the tracers instead of through write, so it is not
                // itself queued or pooled.
                fileWriter.dispatch(LEVEL_DEBUG, null, -1, System.currentTimeMillis(), null,
                        "pending count = " + count, null);
            }
            if (config.logEnabled)
            {
                fileTracer.logWithThread(LEVEL_DEBUG, Thread.currentThread(),
                        System.currentTimeMillis(), null, "pending count = " + count, null);
            }
        }
    }

    /**
     * 日志线程，吞掉运行中的所有异常
     */
    static final class AsyncLogThread extends HandlerThread
    {
        /**
         * log线程 低优先级
         */
        public AsyncLogThread()
        {
            // Background priority keeps log formatting and file I/O from competing with foreground
            // threads.
            super("my_log_async", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }

        @Override
        public final void run()
        {
            try
            {
                // If the looper throws, the throwable is swallowed and run returns, so the log
                // thread ends without reaching the uncaught-exception handler.
                super.run();
            }
            catch (Throwable t)
            {
                //
            }
        }

    }

}
