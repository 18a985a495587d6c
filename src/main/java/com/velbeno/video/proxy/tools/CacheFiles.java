package com.velbeno.video.proxy.tools;

import com.velbeno.video.proxy.ProxyConfig;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Where a resource's finished cache file lives: the cache dir, named by the key's MD5. */
public final class CacheFiles {
    private CacheFiles() {}

    public static File getCacheFile(ProxyConfig config, String cacheKey) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest(cacheKey.getBytes(StandardCharsets.UTF_8));
            return new File(config.cacheDir, String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
