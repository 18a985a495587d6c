/*
 * Singleton Supplier whose get always returns false, boxed as a Boolean.
 */
package com.velbeno.ringtone.proxy;

import com.velbeno.utility.Supplier;

final class FalseSupplier implements Supplier {

    static final Supplier INSTANCE = new FalseSupplier();

    private FalseSupplier() {
    }

    @Override
    public final Object get() {
        return false;
    }
}
