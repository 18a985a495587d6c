package com.velbeno.utility;

/** Another name of {@link ResourceUtils}. */
public final class ResUtils extends ResourceUtils {
}
