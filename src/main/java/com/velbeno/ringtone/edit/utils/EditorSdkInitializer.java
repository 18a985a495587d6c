/*
 * Initializes the video editor SDK at most once per process. Native libraries load through
 * NativeLoader, themes come from the transition directory, and decoder types come from
 * EditParamsHolder when it is set.
 */
package com.velbeno.ringtone.edit.utils;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.velbeno.ringtone.parts.params.DecodeConfig;
import com.velbeno.utility.GlobalConfig;
import com.velbeno.utility.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Initializes the EditorSdk with application configs.
 */
public final class EditorSdkInitializer {
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * initialized is set only after initJni returns, so an exception from it lets a later call
     * retry. Decoder settings apply only if editParams is non-null at that first successful call;
     * empty fields fall back to "sw" and "false".
     */
    public static synchronized void initEditorSdk() {
        synchronized (initialized) {
            if (initialized.get()) {
                return;
            }
            EditorSdk2.ResourcePathConfig pathConfig = new EditorSdk2.ResourcePathConfig();
            pathConfig.photoMovieThemePath = StorageDirs.getTransitionDir().getPath();
            EditorSdk2Utils.initJni(GlobalConfig.context, NativeLoader::loadNativeLibrary, pathConfig, false);
            // edit params is null in some cases
            DecodeConfig localParam = EditParamsHolder.editParams;
            if (localParam != null) {
                EditorSdk2.AndroidDecoderConfig decoderConfig = new EditorSdk2.AndroidDecoderConfig();
                decoderConfig.tvdType = StringUtils.defaultIfEmpty(localParam.tvdType, "sw");
                decoderConfig.cvdType = StringUtils.defaultIfEmpty(localParam.cvdType, "sw");
                decoderConfig.cvdCacheOn = StringUtils.defaultIfEmpty(localParam.cvdCacheOn, "false");
                EditorSdk2Utils.setAndroidDecoderConfig(decoderConfig);
            }
            initialized.set(true);
        }
    }
}
