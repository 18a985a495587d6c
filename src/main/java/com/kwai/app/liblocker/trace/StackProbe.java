package com.kwai.app.liblocker.trace;

/**
 * 插装用的探针方法，条件恒为 false，不会执行
 */
public final class StackProbe {

    public static void probeOne() {
        if (Boolean.valueOf(false))
            callerClassName();
    }

    public static void probeTwo() {
        if (Boolean.valueOf(false))
            callerClassName();
    }

    public static void probeThree() {
        if (Boolean.valueOf(false))
            callerClassName();
    }

    public static void probeFour() {
        if (Boolean.valueOf(false))
            callerClassName();
    }

    /**
     * 返回调用探针方法的类名（stack 下标 2）
     */
    private static String callerClassName() {
        // Frame 0 is this method, frame 1 the probe method, and frame 2 the class that called the
        // probe.
        return new Throwable().getStackTrace()[2].getClassName();
    }
}
