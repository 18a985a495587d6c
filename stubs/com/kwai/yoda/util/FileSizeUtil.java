// Stand-in for the Yoda web container SDK: the bytes under a directory.
package com.kwai.yoda.util;

import java.io.File;

public final class FileSizeUtil {
    private FileSizeUtil() {
    }

    public static double getDirSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        double size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }
}
