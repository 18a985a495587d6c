/*
 * Recognises KPG files for Fresco from their first 12 bytes. The pipeline reads getHeaderSize
 * bytes and passes them to determineFormat, which returns the KPG format only when the buffer
 * starts with RIFF and has KPGB at offset 8. Otherwise it returns null, so other format checkers
 * can try.
 */
package com.kwai.sdk.libkpg;

import android.support.annotation.Nullable;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatCheckerUtils;

public class KpgFormatChecker implements ImageFormat.FormatChecker {

    /**
     * Returns false for a null array, or for a pattern that would run past the end of data, so a
     * short header never indexes out of bounds.
     */
    private static boolean matchesAt(byte[] data, int start, byte[] pattern) {
        if (pattern != null && data != null) {
            if (pattern.length + start > data.length) {
                return false;
            } else {
                for(int i = 0; i < pattern.length; ++i) {
                    if (data[i + start] != pattern[i]) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    private static boolean isKpgHeader(byte[] imageHeaderBytes, int headerSize) {
        return headerSize >= 12 &&
                matchesAt(imageHeaderBytes,  0, ImageFormatCheckerUtils.asciiBytes("RIFF")) &&
                matchesAt(imageHeaderBytes,  8, ImageFormatCheckerUtils.asciiBytes("KPGB"));
    }

    @Nullable
    @Override
    public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
        return isKpgHeader(headerBytes, headerSize) ?
                KpgImageFormat.format :
                null;
    }

    @Override
    public int getHeaderSize() {
        return 12;
    }
}
