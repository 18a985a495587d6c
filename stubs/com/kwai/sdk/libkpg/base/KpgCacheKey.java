// Stand-in for the KPG image SDK's encoded-image cache key (not served): a key for the image's source.
package com.kwai.sdk.libkpg.base;

import com.facebook.cache.common.SimpleCacheKey;

public class KpgCacheKey extends SimpleCacheKey {
    public KpgCacheKey(String sourceKey, Object callerContext) {
        super(sourceKey);
    }
}
