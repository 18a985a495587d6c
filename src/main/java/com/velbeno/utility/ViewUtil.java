package com.velbeno.utility;

/** Another name of {@link ViewUtils}. */
public final class ViewUtil extends ViewUtils {
}
