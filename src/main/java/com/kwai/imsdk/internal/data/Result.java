/*
 * Generic internal result carrying either data with code 0 or a bare code. The constructors never
 * set message, so it stays null until assigned.
 */
package com.kwai.imsdk.internal.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * SDK wrapper data for internal use
 */
public final class Result<T> {

    @Nullable
    public T data;

    @NonNull
    public int code;

    public String message;

    public Result(int code) {
        this.code = code;
    }

    public Result(T data) {
        this.data = data;
        this.code = 0;
    }
}
