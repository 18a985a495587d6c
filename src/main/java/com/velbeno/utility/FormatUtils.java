package com.velbeno.utility;

/** Another name of {@link StringUtils}. */
public final class FormatUtils extends StringUtils {
}
