package com.velbeno.utility.utils;

import java.util.List;

import com.kwai.app.common.utils.UrlExtractor;

/** Link finding; the work is done by {@link UrlExtractor}. */
public final class LinkUtils {
  public static List<String> extractLinks(CharSequence text) {
    return UrlExtractor.extractUrls(text);
  }
}
