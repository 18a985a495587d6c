/*
 * Guava Function singleton that maps an ActivityManager.MemoryInfo to its totalMem value, boxed as
 * a Long; any other input fails the cast.
 */
package com.kwai.kanas.device;

import android.app.ActivityManager;

import com.google.common.base.Function;

final class MemoryTotalFunction implements Function {
    static final Function INSTANCE = new MemoryTotalFunction();

    private MemoryTotalFunction() {
    }

    @Override
    public final Object apply(Object input) {
        return ((ActivityManager.MemoryInfo) input).totalMem;
    }
}
