package com.velbeno.utility;

public interface Supplier<T> {
  T get();
}
