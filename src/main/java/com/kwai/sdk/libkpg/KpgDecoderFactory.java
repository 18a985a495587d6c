/*
 * Builds a Fresco image decoder config with one capability. Data that KpgFormatChecker recognises
 * as the KPG format goes to a KpgImageDecoder backed by the given pool factory.
 */
package com.kwai.sdk.libkpg;

import android.support.annotation.Nullable;

import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.memory.PoolFactory;

public class KpgDecoderFactory {

    @Nullable
    public static ImageDecoderConfig createDecoder(PoolFactory poolFactory) {
        ImageDecoderConfig.Builder factoryBuilder = ImageDecoderConfig.newBuilder();
        factoryBuilder.addDecodingCapability(
                KpgImageFormat.format,
                new KpgFormatChecker(),
                new KpgImageDecoder(poolFactory));
        return factoryBuilder.build();
    }
}
