/*
 * Static entry points to the builder and record pools shared by the formatters and tracers. A
 * caller obtains an object, fills it and recycles it, and after recycling must not use it, because
 * another thread may claim it at once.
 */
package com.kwai.chat.log;

/**
 * <pre>
 * 对象池
 * </pre>
 */
final class TracerPools {

    static BuilderPool builderPool = new BuilderPool();

    static EntryPool entryPool = new EntryPool();

    public static LogBuilder obtainBuilder(String category) {
        // Reserves 60 characters for the fixed parts of a line plus the text lengths. For category
        // "net" and message "hello" this gives 68.
        int sizeHint = 60 + (category == null ? 0 : category.length());
        return builderPool.obtain(sizeHint);
    }

    public static LogBuilder obtainBuilder(String category, String message) {
        int sizeHint = 60 + (category == null ? 0 : category.length()) + (message == null ? 0
                : message.length());
        return builderPool.obtain(sizeHint);
    }

    public static void recycleBuilder(LogBuilder builder) {
        // Clears the text before setting the flag, so a builder is never claimed with the last
        // caller's contents.
        builder.text.setLength(0);
        builder.reusable.set(true);
    }

    public static LogRecord obtainEntry() {
        EntryPool pool = entryPool;
        final int cap = pool.slots.length;
        int seen = 0;
        do {
            int cursor = pool.counter.getAndIncrement();
            // 计数超过65536时归零，为了提高效率，采用了乐观模式。
            // 即不考虑两个不同线程，拿到同一个下标的坏结果。
            if (cursor > 65536) {
                // 先尝试把计数归零
                pool.counter.compareAndSet(cursor, 0);
                // 如果当前cursor的值大于65536 * 2，强制归零
                if (cursor > (65536 * 2)) {
                    pool.counter.set(0);
                }
            }
            // Masks with length - 1, so cursor 6 gives slot 2 with four slots.
            cursor = pool.slots.length - 1 & cursor;
            LogRecord slot = pool.slots[cursor];
            if (slot == null) {
                LogRecord pooled = new LogRecord();
                pool.slots[cursor] = pooled;
                pooled.available.set(false);
                return pooled;
            }
            // Claims a free record by compare-and-set so that only one thread can take it.
            if (slot.available.compareAndSet(true, false)) {
                return slot;
            }
        } while (cap > 0 && seen++ < cap);
        // 循环一遍也没找到可以复用的实例。就直接walk around，不进行复用，也要返回一个实例。
        return new LogRecord();
    }

    public static void recycleEntry(LogRecord entry) {
        // Clears the record's fields before it is marked available for reuse.
        entry.reset(0, null, null, null, null, -1, 0L);
        entry.available.set(true);
    }

}
