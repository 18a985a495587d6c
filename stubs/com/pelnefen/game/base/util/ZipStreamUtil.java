// Stand-in for the Leto mini-game SDK's zip helpers (not served): reads one entry of a zip stream
// as text, or unpacks the stream into a folder.
package com.pelnefen.game.base.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipStreamUtil {
    private ZipStreamUtil() {}

    /** The entry's text (UTF-8), null when the stream has no such entry. */
    public static String readZipEntry(InputStream in, String name) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            if (!e.isDirectory() && e.getName().equals(name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(zip, out);
                return out.toString("UTF-8").trim();
            }
        }
        return null;
    }

    /** Unpacks every entry under dir; false when an entry would land outside it. */
    public static boolean unzip(InputStream in, String dir) throws IOException {
        File root = new File(dir).getCanonicalFile();
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            File f = new File(root, e.getName()).getCanonicalFile();
            if (!f.getPath().startsWith(root.getPath() + File.separator)) {
                return false;
            }
            if (e.isDirectory()) {
                f.mkdirs();
                continue;
            }
            f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                copy(zip, out);
            }
        }
        return true;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
