package com.velbeno.utility;

/** Another name of {@link ResourceUtils}. */
public final class ResourceUtil extends ResourceUtils {
}
