/*
 * Reads only an image file's bounds into a BitmapFactory.Options without decoding any pixels; any
 * failure is printed and the options come back with whatever fields were already set.
 */
package com.kwai.imsdk.internal.util;

import android.graphics.BitmapFactory;

import com.lsjwzh.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;

public final class BitmapUtils {
    public static BitmapFactory.Options decodeBounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        FileInputStream inputStream = null;
        try {
            // With inJustDecodeBounds set, decodeStream fills outWidth, outHeight and outMimeType
            // and allocates no bitmap.
            options.inJustDecodeBounds = true;
            inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return options;
    }
}
