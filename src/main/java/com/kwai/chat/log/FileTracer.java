/*
 * Writes formatted log lines to dated files through two buffers and a background HandlerThread.
 * Callers of emit add lines to the active buffer, and the handler thread later swaps the buffers
 * and copies the filled one into the current file. A flush is sent at once when the buffer reaches
 * maxBufferSize, or after flushDelay otherwise. Fifteen seconds after construction, date folders
 * older than maxAge are deleted.
 */
package com.kwai.chat.log;

import com.kwai.chat.components.utils.FileUtils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;

public final class FileTracer extends BaseTracer implements Handler.Callback {

    /**
     * Opened by openWriter and reused until the target file changes. Only the handler thread uses
     * it after construction.
     */
    private OutputStreamWriter writer;
    /**
     * Channel of the open stream, used for an exclusive file lock while each batch is written.
     */
    private FileChannel channel;
    private File logFile;
    Handler handler;
    private HandlerThread handlerThread;
    // 双缓冲：activeBuffer接收新日志，flushBuffer用于刷盘
    private volatile LogBuffer bufferA;
    private volatile LogBuffer bufferB;
    private volatile LogBuffer activeBuffer;
    private volatile LogBuffer flushBuffer;
    FileTracerConfig config;
    /**
     * Scratch array that batches characters into 8192-char writes. Only flushToFile touches it,
     * and only on the handler thread.
     */
    private char[] charBuffer;

    public FileTracer(int minLevel, boolean enabled, LogFormatter formatter,
            FileTracerConfig config, HandlerThread handlerThread) {
        super(minLevel, enabled, formatter);
        this.config = config;
        this.bufferA = new LogBuffer();
        this.bufferB = new LogBuffer();
        this.activeBuffer = bufferA;
        this.flushBuffer = bufferB;
        this.charBuffer = new char[8192];
        // Opens the file eagerly, before the handler exists, so the first flush finds a writer
        // ready.
        openWriter();
        this.handlerThread = handlerThread;
        if (this.handlerThread == null) {
            // Without a supplied thread, a dedicated one is started, named and prioritized from
            // the config.
            this.handlerThread = new HandlerThread(config.tag, config.priority);
            this.handlerThread.start();
        }
        this.handler = new Handler(this.handlerThread.getLooper(), this);
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                final FileTracerConfig config = FileTracer.this.config;
                if (config.rootFolder == null) {
                    return;
                }
                File[] dateFolders = config.rootFolder.listFiles(FileTracerConfig.dirFilter);
                if (dateFolders == null) {
                    return;
                }
                for (File dateFolder : dateFolders) {
                    // A folder that fails to parse never gets here, because dirFilter only accepts
                    // folders whose parsed date is positive.
                    final long fileTime = FileTracerConfig.parseFileDate(dateFolder);
                    final long delta = System.currentTimeMillis() - fileTime;
                    if (delta > config.maxAge) {
                        FileUtils.delete(dateFolder);
                    }
                }
            }
        }, 15000L);
    }

    public FileTracer(final FileTracerConfig config) {
        this(63, true, LogFormatter.DEFAULT, config, null);
    }

    @Override
    protected final void emit(int level, String threadName, int threadId, long timeMillis,
            String subTag,
            String message, Throwable throwable) {
        String record = LogFormatter.format(level, threadName, threadId, timeMillis, subTag,
                message, throwable);
        // Holds the same lock as the buffer swap in flushToFile, so a line and its length always
        // land in the same buffer.
        synchronized (this) {
            LogBuffer buffer = activeBuffer;
            int length = record.length();
            buffer.entries.add(record);
            buffer.size.addAndGet(length);
        }
        // A full buffer cancels any pending delayed flush and sends one to run at once. Otherwise
        // a delayed flush is queued only if none is pending, so bursts of logging share one flush.
        if (activeBuffer.size.get() >= config.maxBufferSize) {
            if (handler.hasMessages(MSG_FLUSH)) {
                handler.removeMessages(MSG_FLUSH);
            }
            handler.sendEmptyMessage(MSG_FLUSH);
        } else if (!handler.hasMessages(MSG_FLUSH)) {
            scheduleFlush();
        }
    }

    private static final int MSG_FLUSH = 100;
    private static final int MSG_RESET_FILE_SIZE = 101;
    private static final int MSG_RESET_DURATION = 102;

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FLUSH: {
                try {
                    flushToFile();
                } catch (Throwable ignore) {
                }
                // Reschedules only while the new active buffer holds data, so an idle tracer stops
                // posting messages.
                scheduleFlush();
                break;
            }
            case MSG_RESET_FILE_SIZE: {
                try {
                    flushToFile();
                    // Pending lines are written under the old limit before the new one takes
                    // effect. The new limit is read by the next emit check.
                    config.maxBufferSize = msg.arg1;
                } catch (Throwable ignore) {
                }
                break;
            }
            case MSG_RESET_DURATION: {
                try {
                    flushToFile();
                    // The rescheduled flush below already uses the new delay.
                    config.flushDelay = msg.arg1;
                } catch (Throwable ignore) {
                }
                scheduleFlush();
                break;
            }
        }
        return true;
    }

    private void scheduleFlush() {
        if (activeBuffer.size.get() > 0) {
            handler.sendEmptyMessageDelayed(MSG_FLUSH, config.flushDelay);
        }
    }

    private volatile boolean writing = false;

    private void flushToFile() {
        // Only the handler thread may flush, because the char buffer, writer and buffer swap are
        // not guarded against other threads.
        if (Thread.currentThread() != handlerThread) {
            return;
        }
        if (writing) {
            return;
        }
        writing = true;
        // The swap makes new lines go to the other buffer while this one is written without
        // holding the lock.
        synchronized (this) {
            if (activeBuffer == bufferA) {
                activeBuffer = bufferB;
                flushBuffer = bufferA;
            } else {
                activeBuffer = bufferA;
                flushBuffer = bufferB;
            }
        }
        FileLock lock = null;
        try {
            Writer writer = openWriter();
            if (writer != null) {
                if (channel != null) {
                    // Blocks until an exclusive lock on the file is held, so other processes using
                    // the same lock do not interleave with this batch.
                    lock = channel.lock();
                }
                char[] charBufferLocal;
                LogBuffer buffer = flushBuffer;
                charBufferLocal = charBuffer;
                if (charBufferLocal != null && charBufferLocal.length != 0) {
                    // Copies each line in chunks that fill the array, writing each time it is
                    // full. With 8192 chars, a 10000-char line writes 8192 and leaves 1808 for the
                    // next line or the final partial write.
                    int chars = charBufferLocal.length;
                    int empty = chars;
                    int index = 0;
                    try {
                        // 按charBuffer大小分段拷贝，写满一段即写入文件
                        for (String msg : buffer) {
                            int left = msg.length();
                            int offset = 0;
                            while (left > 0) {
                                int count = empty > left ? left : empty;
                                msg.getChars(offset, offset + count, charBufferLocal, index);
                                empty -= count;
                                index += count;
                                left -= count;
                                offset += count;
                                if (empty == 0) {
                                    writer.write(charBufferLocal, 0, chars);
                                    empty = chars;
                                    index = 0;
                                }
                            }
                        }
                        if (index > 0) {
                            writer.write(charBufferLocal, 0, index);
                        }
                        writer.flush();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception ex) {
                }
            }
            // Runs even when opening or writing fails, so the written batch is dropped and the
            // next swap starts from an empty buffer.
            flushBuffer.clear();
        }
        // Stays true if an error escapes the try, since this reset is outside the finally.
        writing = false;
    }

    private Writer openWriter() {
        FileTracerConfig config = this.config;
        long now = System.currentTimeMillis();
        // One folder per local calendar day, so logging past midnight switches to a new folder on
        // the next flush.
        File today = new File(config.rootFolder,
                new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(now)));
        if (!today.exists()) {
            today.mkdirs();
        }
        File log = config.getLogFile(today);
        // Forces a reopen when the current file was deleted or made read-only, even if getLogFile
        // returns the same path.
        boolean should = logFile != null && (!logFile.exists() || !logFile.canWrite());
        if (should || log != null && !log.equals(logFile)) {
            logFile = log;
            try {
                if (writer != null) {
                    // Cleared before closing so no lock is taken on the closed stream's channel if
                    // the reopen below fails.
                    channel = null;
                    writer.flush();
                    writer.close();
                }
            } catch (Exception ex) {
            }
            try {
                FileOutputStream fos = new FileOutputStream(logFile, true);
                channel = fos.getChannel();
                writer = new OutputStreamWriter(fos);
            } catch (IOException e) {
                // On failure the caller skips writing, but logFile already points at the new path,
                // so the next call only reopens if the file is missing, unwritable or changes.
                return null;
            }
        }
        return writer;
    }
}
