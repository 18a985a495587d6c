package com.velbeno.utility;

/** Another name of {@link StringUtils}. */
public final class TextUtils extends StringUtils {
}
