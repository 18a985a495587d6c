package com.velbeno.utility;

/** Another name of {@link ThreadUtils}. */
public final class UiThreadUtils extends ThreadUtils {
}
