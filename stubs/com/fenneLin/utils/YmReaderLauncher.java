// Stand-in for a helper of the YM novel-reader SDK (the SDK is not served and this class is missing
// from the vendored source): written from the calls in com.fenneLin.activityComm.
package com.fenneLin.utils;

/** Reader task hooks. There is no reader server here: a finished task is only counted. */
public final class YmReaderLauncher {
    private static int completedTasks;

    private YmReaderLauncher() {
    }

    private static int openReaders;

    public static synchronized void onReadOpen() {
        openReaders++;
    }

    public static synchronized void onReadClose() {
        openReaders--;
    }

    /** The task centre lives on the reader server, which is not here: nothing opens. */
    public static void openTask(boolean fromReader, boolean rewardOpen) {
    }

    public static synchronized void onTaskComplete() {
        completedTasks++;
    }
}
