/*
 * Extends BooleanLiveData so that getValue throws IllegalStateException instead of returning null,
 * and callers can use the value without null checks. refresh reads through this getter, so it also
 * throws when no value is held.
 */
package com.kwai.app.common.utils;

import android.support.annotation.NonNull;

public class NonNullLiveData<T> extends BooleanLiveData<T> {

    public NonNullLiveData(@NonNull T value) {
        super(value);
    }

    @Override
    public void postValue(@NonNull T value) {
        super.postValue(value);
    }

    @NonNull
    @Override
    public T getValue() {
        T value = super.getValue();
        if (value == null) {
            throw new IllegalStateException();
        }
        return value;
    }

    @Override
    public void setValue(@NonNull T value) {
        super.setValue(value);
    }

    /** Sets the held value again, so observers redraw after an in-place change. */
    public void refresh() {
        setValue(getValue());
    }
}
