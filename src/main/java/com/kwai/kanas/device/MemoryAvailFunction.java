/*
 * Guava Function singleton that maps an ActivityManager.MemoryInfo to its availMem value, boxed as
 * a Long; any other input fails the cast.
 */
package com.kwai.kanas.device;

import android.app.ActivityManager;

import com.google.common.base.Function;

final class MemoryAvailFunction implements Function {
    static final Function INSTANCE = new MemoryAvailFunction();

    private MemoryAvailFunction() {
    }

    @Override
    public final Object apply(Object input) {
        return ((ActivityManager.MemoryInfo) input).availMem;
    }
}
