/*
 * Supplies one fixed Long value, 819200, through a shared singleton whose private constructor
 * prevents any other instance.
 */
package com.velbeno.video.proxy;

import com.velbeno.utility.Supplier;

public final class DefaultCacheSizeSupplier implements Supplier {
    public static final Supplier INSTANCE = new DefaultCacheSizeSupplier();

    private DefaultCacheSizeSupplier() {
    }

    @Override
    public final Object get() {
        return 819200L;
    }
}
