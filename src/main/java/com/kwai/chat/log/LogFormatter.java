/*
 * Builds one log line as level letter/local date-time with padded milliseconds
 * [pid][thread:id][category] message. A stack trace follows when a throwable is given. The text
 * comes from a pooled builder that is recycled after toString. It returns an empty string if
 * memory runs out.
 */
package com.kwai.chat.log;

import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

/**
 * <pre>
 * 通用的日志格式化类
 *
 * 格式为：
 * 级别/yyyy-MM-dd HH:mm:ss.SSS [pid][线程名:线程ID][category] msg
 *
 * 其中级别为('V','D','I','W','E','A','-')，有异常时在末尾附加异常堆栈。
 * </pre>
 */
public final class LogFormatter {

    public static final LogFormatter DEFAULT = new LogFormatter();

    public static String format(int level, String threadName, long threadId, long timeMillis,
            String category, String msg, Throwable throwable) {
        try {
            final LogBuilder builder = TracerPools.obtainBuilder(category, msg);
            final StringBuilder text = builder.text;

            String prepare = "-";
            // Only a single level bit gets a letter. A combined value such as 3 matches no case
            // and stays "-".
            switch (level) {
                case 1:
                    prepare = "V";
                    break;
                case 2:
                    prepare = "D";
                    break;
                case 4:
                    prepare = "I";
                    break;
                case 8:
                    prepare = "W";
                    break;
                case 16:
                    prepare = "E";
                    break;
                case 32:
                    prepare = "A";
                    break;
            }
            text.append(prepare).append('/');

            // Pads milliseconds to three digits. For a time ending in 7 ms this gives .007, and
            // for 45 ms it gives .045.
            final long millis = timeMillis % 1000L;
            Time time = new Time();
            time.set(timeMillis);
            StringBuilder timeString = new StringBuilder();
            timeString.append(time.format("%Y-%m-%d %H:%M:%S")).append('.');
            if (millis < 10) {
                timeString.append("00");
            } else if (millis < 100) {
                timeString.append('0');
            }
            timeString.append(millis);
            text.append(timeString.toString()).append(' ');
            text.append("[" + android.os.Process.myPid() + "]").append('[');
            if (TextUtils.isEmpty(threadName)) {
                text.append("N/A");
            } else {
                text.append(threadName).append(":").append(threadId);
            }
            if (TextUtils.isEmpty(category)) {
                // The category brackets are left out when the category is null or empty.
                text.append(']').append(' ').append(msg).append('\n');
            } else {
                text.append(']').append('[').append(category).append(']').append(' ').append(msg)
                        .append('\n');
            }
            if (throwable != null) {
                text.append("****Exception : \n").append(Log.getStackTraceString(throwable))
                        .append('\n');
            }
            String result = text.toString();
            TracerPools.recycleBuilder(builder);
            return result;
        } catch (java.lang.OutOfMemoryError error) {
        }
        // Reached only after an OutOfMemoryError, and then the builder is not returned to the
        // pool.
        return "";
    }

}
