/*
 * Runs posted tasks one at a time on a single CustomHandlerThread, each carried by a message whose
 * what is MESSAGE_RUN. Posting stamps the task with the time its wait begins. The worker silently
 * drops a task whose wait has reached its positive max wait time instead of running it. Two
 * parallel sets of post, postFront, postDelayed and removeTask serve WeakAsyncSerializedTask and
 * AsyncSerializedTask and differ only in the start-time accessor names. postFront jumps ahead of
 * queued tasks, and destroy hands shutdown to the worker.
 */
package com.kwai.chat.components.clogic.async;

import android.os.Message;

/**
 * 该类用来将需运行在工作线程但没有时序约束的AsyncSerializedTask放到同一个单线程中顺序运行。
 */
public class AsyncSerializedTaskHandlerThread {

    /**
     * Runs on the worker thread; a message with any other what value is ignored.
     */
    private class SerializedAsyncProcessor extends CustomHandlerThread {

        public SerializedAsyncProcessor(String name, int priority, boolean standalone) {
            super(name, priority, standalone);
        }

        @Override
        protected void processMessage(Message msg) {
            if (msg.what == MESSAGE_RUN) {
                // WeakAsyncSerializedTask is checked first; any other object under MESSAGE_RUN
                // must be an AsyncSerializedTask for the cast to succeed.
                if (msg.obj instanceof WeakAsyncSerializedTask) {
                    WeakAsyncSerializedTask task = (WeakAsyncSerializedTask) msg.obj;
                    // Example: with a max wait of 500 ms, a stamp of 1000 and processing at 1600,
                    // the elapsed 600 is at least 500, so the task is skipped. A max wait of zero
                    // or less disables the check, and Math.abs counts a backward clock jump by its
                    // size.
                    if (task.getMaxWaitTime() > 0
                            && Math.abs(System.currentTimeMillis() - task.getStartWaitTime()) >= task.getMaxWaitTime()) {
                        return;
                    }
                    task.run();
                } else {
                    AsyncSerializedTask task = (AsyncSerializedTask) msg.obj;
                    if (task.getMaxWaitTime() > 0
                            && Math.abs(System.currentTimeMillis() - task.getStartWait()) >= task.getMaxWaitTime()) {
                        return;
                    }
                    task.run();
                }
            }
        }
    }

    /**
     * One message code serves every task, so removal matches on this code together with the task
     * object.
     */
    private static final int MESSAGE_RUN = 0;

    private final SerializedAsyncProcessor mAsyncProcessor;

    /**
     * The second argument is passed on as the worker's priority and the third as its standalone
     * flag.
     */
    public AsyncSerializedTaskHandlerThread(String name, int legacy, boolean isGlean) {
        mAsyncProcessor = new SerializedAsyncProcessor(name, legacy, isGlean);
    }

    public AsyncSerializedTaskHandlerThread(String name, boolean isGlean) {
        // Uses priority 0.
        this(name, 0, isGlean);
    }

    public void removeTask(WeakAsyncSerializedTask task) {
        // Matches queued messages on MESSAGE_RUN and this task instance.
        mAsyncProcessor.removeMessage(MESSAGE_RUN, task);
    }

    /**
     * 添加Task到队列里,支持设置超时控制
     */
    public WeakAsyncSerializedTask post(WeakAsyncSerializedTask task) {
        if (task != null) {
            // A null task queues nothing and is returned as null.
            Message message = mAsyncProcessor.obtainMessage();
            message.what = MESSAGE_RUN;
            message.obj = task;
            long now = System.currentTimeMillis();
            // The stamp is set before sending, so the worker never sees a task without a start
            // time.
            task.setStartWaitTime(now);
            mAsyncProcessor.sendMessage(message);
        }
        return task;
    }

    /**
     * 将task加在队列首部,支持设置超时控制
     */
    public WeakAsyncSerializedTask postFront(WeakAsyncSerializedTask task) {
        if (task != null) {
            Message message = mAsyncProcessor.obtainMessage();
            message.what = MESSAGE_RUN;
            message.obj = task;
            long now = System.currentTimeMillis();
            task.setStartWaitTime(now);
            // The task runs before those already queued, but its wait is still measured from now.
            mAsyncProcessor.sendMessageAtFrontOfQueue(message);
        }
        return task;
    }

    /**
     * 添加一个任务 (延迟一段时间运行) 支持设置超时控制
     */
    public WeakAsyncSerializedTask postDelayed(WeakAsyncSerializedTask task, long delayMillis) {
        if (task != null) {
            Message message = mAsyncProcessor.obtainMessage();
            message.what = MESSAGE_RUN;
            message.obj = task;
            // The stamp is the scheduled run time, so max wait only measures lateness beyond the
            // delay; a delay of 2000 posted at 10000 gives a start of 12000.
            task.setStartWaitTime(System.currentTimeMillis() + delayMillis);
            mAsyncProcessor.sendMessageDelayed(message, delayMillis);
        }
        return task;
    }

    /**
     * Same matching as the WeakAsyncSerializedTask overload, on MESSAGE_RUN and this instance.
     */
    public void removeTask(AsyncSerializedTask task) {
        mAsyncProcessor.removeMessage(MESSAGE_RUN, task);
    }

    /**
     * 添加Task到队列里,支持设置超时控制
     */
    public AsyncSerializedTask post(AsyncSerializedTask task) {
        if (task != null) {
            Message message = mAsyncProcessor.obtainMessage();
            message.what = MESSAGE_RUN;
            message.obj = task;
            long now = System.currentTimeMillis();
            // The stamp is set before sending, for the same timeout check in processMessage.
            task.setStartWait(now);
            mAsyncProcessor.sendMessage(message);
        }
        return task;
    }

    /**
     * 将task加在队列首部,支持设置超时控制
     */
    public AsyncSerializedTask postFront(AsyncSerializedTask task) {
        if (task != null) {
            Message message = mAsyncProcessor.obtainMessage();
            message.what = MESSAGE_RUN;
            message.obj = task;
            long now = System.currentTimeMillis();
            task.setStartWait(now);
            // Front of queue, with the timeout still counted from the post time.
            mAsyncProcessor.sendMessageAtFrontOfQueue(message);
        }
        return task;
    }

    /**
     * 添加一个任务 (延迟一段时间运行) 支持设置超时控制
     */
    public AsyncSerializedTask postDelayed(AsyncSerializedTask task, long delayMillis) {
        if (task != null) {
            Message message = mAsyncProcessor.obtainMessage();
            message.what = MESSAGE_RUN;
            message.obj = task;
            long now = System.currentTimeMillis();
            // the wait starts when the delay has passed
            task.setStartWait(now + delayMillis);
            mAsyncProcessor.sendMessageDelayed(message, delayMillis);
        }
        return task;
    }

    /**
     * What happens to still-queued tasks is decided by CustomHandlerThread.destroy.
     */
    public void destroy() {
        if (mAsyncProcessor != null) {
            mAsyncProcessor.destroy();
        }
    }

    public boolean isAlive() {
        // True only while the worker itself reports being alive.
        return mAsyncProcessor != null && mAsyncProcessor.isAlive();
    }
}
