package com.kwai.chat.log;

import android.text.TextUtils;

import java.io.File;

/**
 * <pre>
 * 日志追踪器配置
 * </pre>
 */
public final class TracerConfig {

    /**
     * 输出级别
     */
    public int level = 63;

    /**
     * 最大的保留时间
     * <pre>
     * unit: milliseconds
     * 默认: 86400000 * 3（3天）
     * </pre>
     */
    public long maxAge = 86400000 * 3;

    /**
     * 日志文件后缀名
     */
    String suffix = ".log";

    /**
     * 单个文件最大存储限额，单位字节
     */
    public int maxFileSize = 1024 * 1024;

    /**
     * 每天最多保存文件数
     */
    public int maxFiles = 36;

    /**
     * 日志文件刷入缓存时，单个缓存区大小。
     */
    int bufferSize = 1024 * 4;

    /**
     * 写入日志文件延时时间
     */
    int flushDelay = 15000;

    /**
     * 设置开关（logcat）
     */
    boolean logEnabled = true;

    /**
     * 设置开关（日志落盘）
     */
    boolean fileEnabled = true;

    /**
     * 日志文件存储根目录
     */
    File rootFolder;

    /**
     * logcat输出TAG名称
     */
    String tag;

    /**
     * @param logFileRootFolder 日志根目录
     * @param logcatTag logcat输出TAG名称
     */
    public TracerConfig(File logFileRootFolder, String logcatTag) {
        // Both checks throw AssertionError, not IllegalArgumentException.
        TraceAssert.ensure(logFileRootFolder != null, "WTF! logFileRootFolder is null");
        // isEmpty rejects null and "" alike.
        TraceAssert.ensure(!TextUtils.isEmpty(logcatTag), "WTF! logcatTAG is empty");
        this.rootFolder = logFileRootFolder;
        this.tag = logcatTag;
    }

}
