package com.velbeno.utility.utils;

import java.util.List;

import com.kwai.app.common.utils.UrlExtractor;

/** Link finding; the work is done by {@link UrlExtractor}. */
public final class LinkExtractor {
  public static List<String> extract(CharSequence text) {
    return UrlExtractor.extractUrls(text);
  }
}
