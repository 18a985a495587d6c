/*
 * Hands out reusable LogBuilder instances from a four-slot array, picking slots round-robin with a
 * shared atomic counter. A slot is claimed by flipping its reusable flag from true to false. The
 * builder goes back to the pool only when TracerPools.recycleBuilder sets that flag again. When no
 * slot can be claimed, a fresh builder is returned that is never stored.
 */
package com.kwai.chat.log;

import java.util.concurrent.atomic.AtomicInteger;

public final class BuilderPool {

    private AtomicInteger counter = new AtomicInteger(0);
    /**
     * The length must stay a power of two, because the slot index is taken by masking the counter
     * with length - 1.
     */
    private LogBuilder[] slots = new LogBuilder[1 << 2];

    public final LogBuilder obtain(int sizeHint) {
        final int cap = slots.length;
        int seen = 0;
        do {
            int cursor = counter.getAndIncrement();
            // 计数超过65536时归零，为了提高效率，采用了乐观模式。
            // 即不考虑两个不同线程，拿到同一个下标的坏结果。
            if (cursor > 65536) {
                // 先尝试把计数归零
                counter.compareAndSet(cursor, 0);
                // 如果当前cursor的值大于65536 * 2，强制归零
                if (cursor > (65536 * 2)) {
                    counter.set(0);
                }
            }
            // Masks the counter to a slot index. With 4 slots a cursor of 6 gives 6 & 3 = 2.
            cursor = slots.length - 1 & cursor;
            LogBuilder slot = slots[cursor];
            // An empty slot is filled with a new builder that is already marked in use, so it is
            // returned straight to the caller.
            if (slot == null) {
                LogBuilder pooled = new LogBuilder(sizeHint);
                slots[cursor] = pooled;
                pooled.reusable.set(false);
                return pooled;
            }
            if (slot.reusable.compareAndSet(true, false)) {
                return slot;
            }
        } while (cap > 0 && seen++ < cap);
        // 循环一遍也没找到可以复用的实例。就直接walk around，不进行复用，也要返回一个实例。
        return new LogBuilder(sizeHint);
    }

}
