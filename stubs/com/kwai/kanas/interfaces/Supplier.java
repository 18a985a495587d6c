// Stand-in for the Kanas SDK's value supplier (com.kwai.kanas.interfaces.Supplier), also reached
// as com.kwai.chat.sdk.utils.Supplier and com.kwai.yoda.util.Supplier.
package com.kwai.kanas.interfaces;

public interface Supplier<T> {
    T get();
}
