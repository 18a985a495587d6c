/*
 * Static slot for the ExtractService. setInstance must run before any getInstance call, which
 * otherwise throws NullPointerException, and a later setInstance replaces the earlier service.
 */
package com.solmetix.ringtone.floatball.extract;

import android.support.annotation.NonNull;

import java.util.Objects;

/**
 * Extract 宿主 提供者
 */
public final class ExtractServiceHolder {

    private static ExtractService instance;

    public static void setInstance(@NonNull ExtractService instance) {
        ExtractServiceHolder.instance = instance;
    }


    /**
     * @throws NullPointerException 未 {@link #setInstance(ExtractService)}
     */
    @NonNull
    public static ExtractService getInstance() {
        return Objects.requireNonNull(instance);
    }
}
