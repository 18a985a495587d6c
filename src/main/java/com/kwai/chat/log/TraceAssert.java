package com.kwai.chat.log;

/**
 * <pre>
 * 断言相关
 * </pre>
 */
public final class TraceAssert {

    private static volatile boolean assertOn = false;
    private static volatile boolean logOn = true;

    /**
     * 打印一条严重错误的日志
     *
     * @param category 类别
     * @param message 消息
     */
    public static void failWith(String category, String message) {
        // With assertOn, the same AssertionError is logged and then thrown. Otherwise the failure
        // is only logged.
        AssertionError error = assertOn ? new AssertionError(message) : null;
        if (logOn) {
            Logger.traceError(category, message, error);
        }
        if (error != null) {
            throw error;
        }
    }

    /**
     * 确保某一条件必须为真
     *
     * @param condition 需要确认的条件
     * @param message 消息
     */
    public static void ensure(boolean condition, String message) {
        // Unlike failWith, this throws regardless of assertOn.
        if (condition) {
            return;
        }
        throw new AssertionError(message);
    }

}
