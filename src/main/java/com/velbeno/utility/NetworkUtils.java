package com.velbeno.utility;

/** Another name of {@link com.velbeno.utility.utils.NetworkUtils}. */
public final class NetworkUtils extends com.velbeno.utility.utils.NetworkUtils {
}
