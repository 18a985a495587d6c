/*
 * Shared ImageFormat instance by which KPG checking and decoding are matched.
 */
package com.kwai.sdk.libkpg;

import com.facebook.imageformat.ImageFormat;

public final class KpgImageFormat {
    public static final ImageFormat format = new ImageFormat("KPG", "kpg");
}
