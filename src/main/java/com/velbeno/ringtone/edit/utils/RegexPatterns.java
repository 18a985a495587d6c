/*
 * Holds two shared, mutable static Pattern fields; none assigned here.
 */
package com.velbeno.ringtone.edit.utils;

import java.util.regex.Pattern;

public final class RegexPatterns {
  public static Pattern filterPattern;
  public static Pattern splitPattern;
}
