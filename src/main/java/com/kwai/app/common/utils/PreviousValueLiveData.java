package com.kwai.app.common.utils;

import android.support.annotation.Nullable;

/**
 * a {@link VersionedLiveData} which remembers the value it held
 * before the last change.
 */

public final class PreviousValueLiveData<T> extends VersionedLiveData<T> {

    private T previousValue;

    public PreviousValueLiveData(@Nullable T value) {
        super(value);
    }

    @Override
    public final void setValue(T value) {
        // This is a reference comparison: an equal but distinct object still counts as a change,
        // while the same object is ignored.
        if (getValue() != value) {
            // The old value must be read before super.setValue replaces it.
            previousValue = getValue();
            super.setValue(value);
        }
    }

    @Nullable
    public T getPreviousValue() {
        return previousValue;
    }
}
