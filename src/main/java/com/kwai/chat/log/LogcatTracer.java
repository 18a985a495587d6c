/*
 * Sends each message to logcat at info level under one fixed tag. A bracketed subTag is put before
 * the message, using a pooled builder.
 */
package com.kwai.chat.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * <pre>
 * Logcat追踪器，拼接subTag与消息内容。
 * </pre>
 */
public final class LogcatTracer extends BaseTracer {

    private String tagName = "LogcatTracer";

    /**
     * 构造一个默认的Logcat追踪器
     *
     * @param minLevel 输出级别策略
     * @param enabled 是否生效
     * @param tagName Logcat过滤器TagName
     */
    public LogcatTracer(int minLevel, boolean enabled, String tagName) {
        // The formatter comes from the no-argument super constructor, and emit does not use it.
        this.minLevel = minLevel;
        this.enabled = enabled;
        if (tagName != null) {
            this.tagName = tagName;
        }
    }

    @Override
    protected final void emit(int level, String threadName, int threadId, long occurred,
            String subTag, String message, Throwable throwable) {
        LogBuilder buffer = TracerPools.obtainBuilder(subTag, message);
        if (!TextUtils.isEmpty(subTag)) {
            buffer.text.append("[").append(subTag).append("]");
        }
        buffer.text.append(message);
        // The info priority is used whatever the entry's level was, once the level filter in
        // dispatch has passed.
        Log.i(tagName, buffer.text.toString(), throwable);
        TracerPools.recycleBuilder(buffer);
    }

}
