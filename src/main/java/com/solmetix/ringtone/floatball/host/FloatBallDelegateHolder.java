package com.solmetix.ringtone.floatball.host;

import android.support.annotation.NonNull;

import java.util.Objects;

public final class FloatBallDelegateHolder {
    private static FloatBallDelegate delegate;

    public static void setDelegate(@NonNull FloatBallDelegate delegate) {
        FloatBallDelegateHolder.delegate = delegate;
    }

    @NonNull
    public static FloatBallDelegate getDelegate() {
        // Throws NullPointerException until setDelegate has been called. The most recent
        // setDelegate call wins.
        return Objects.requireNonNull(delegate);
    }
}
