package com.kwai.chat.log;

/**
 * 追踪器基类，负责各类型追踪器的的入口
 */
public abstract class BaseTracer {

    /**
     * Bitmask of accepted levels.
     */
    public volatile int minLevel = 63;
    volatile boolean enabled = true;
    private LogFormatter formatter = LogFormatter.DEFAULT;

    /**
     * 构造一个默认追踪器
     *
     * @param minLevel 最小输出级别
     * @param enabled LogTracer是否生效
     * @param formatter 格式化对象
     */
    public BaseTracer(int minLevel, boolean enabled, LogFormatter formatter) {
        this.minLevel = minLevel;
        this.enabled = enabled;
        this.formatter = formatter;
    }

    /**
     * 构造一个默认追踪器
     */
    public BaseTracer() {
        this(63, true, LogFormatter.DEFAULT);
    }

    /**
     * 直接把日志实例交给Tracer处理
     *
     * @param entry 封装好的日志实例
     */
    public final void logEntry(LogRecord entry) {
        if (entry == null) {
            return;
        }
        dispatch(entry.level, entry.tag, entry.threadId, entry.timeMillis, entry.subTag,
                entry.message,
                entry.throwable);
    }

    /**
     * 打印一条日志
     *
     * @param level 输出级别
     * @param occurred 日志产生的时间
     * @param category 消息来源
     * @param message 消息内容
     * @param throwable 可选参数，一般在出现异常时，会塞入抛出的异常
     */
    public final void logWithThread(int level, Thread thread, long occurred, String category,
            String message, Throwable throwable) {
        // A null thread gives a null name and id -1. Ids above int range are truncated by the
        // cast.
        dispatch(level,
                thread != null ? thread.getName() : null,
                thread != null ? (int) thread.getId() : -1,
                occurred,
                category,
                message,
                throwable);
    }

    /**
     * 日志分发。只有符合级别要求的才会被分发输出。
     *
     * @param level 输出级别
     * @param occurred 日志产生的时间
     * @param category 消息来源
     * @param message 消息内容
     * @param throwable 可选参数，一般在出现异常时，会塞入抛出的异常
     */
    public final void dispatch(int level, String threadName, int threadId, long occurred,
            String category, String message, Throwable throwable) {
        // Every bit of level must be in minLevel. With minLevel 28 (I|W|E), 8 passes and 2 does
        // not. Level 0 passes any mask.
        if (enabled && ((level & minLevel) == level)) {
            try {
                emit(level, threadName, threadId, occurred, category, message, throwable);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Called only after the enabled and level checks have passed.
     */
    protected abstract void emit(int level, String threadName, int threadId, long occurred,
            String category, String message, Throwable throwable);

}
