/*
 * Fills a ResourceRule with fixed download URL templates built on the base URL from UrlUtils,
 * keeping the {RESOURCE_ID}, {w} and {h} placeholders in braces.
 */
package com.kwai.imsdk.internal.config;

import com.kwai.imsdk.internal.util.UrlUtils;

public class HardCodeResourceRule extends ResourceRule {
  public HardCodeResourceRule() {
    final String baseApiUrl = UrlUtils.getBaseUrl();

    mUrl = baseApiUrl + "/rest/v2/app/download?resourceId={RESOURCE_ID}";
    mScalePart = "&w={w}&h={h}";

    mWebpUrl = baseApiUrl + "/rest/v2/app/download?resourceId={RESOURCE_ID}&webp=true";
    mWebpScaleUrl = baseApiUrl + "/rest/v2/app/download?resourceId={RESOURCE_ID}&w={w}&h={h}&webp=true";
  }
}
