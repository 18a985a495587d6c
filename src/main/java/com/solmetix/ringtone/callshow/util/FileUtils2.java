/*
 * Copies single files or whole folder trees and writes or reads text files, creating missing
 * parent folders before writing. copy chooses copyFile or the recursive copyDirectory from the
 * source type. writeString relies on ensureFile and ensureDirectory so the target exists as a
 * regular file before it is opened.
 */
package com.solmetix.ringtone.callshow.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * <p>Files操作辅助工具</p>
 */
public class FileUtils2 {
    /**
     * Half a mebibyte: 1024 * 1024 / 2 = 524288 bytes.
     */
    private static int BUFFER_SIZE = 1024 * 1024 / 2;

    /**
     * Any existing destination is deleted first, then the bytes go through one channel transferTo
     * from position 0 for the source's full size. false means a missing source or an exception
     * while opening or transferring; a failed close is ignored and still gives true.
     */
    private static boolean copyFile(File src, File dest) {
        if (src == null || !src.exists()) {
            return false;
        }
        if (dest.exists()) {
            dest.delete();
        }

        FileChannel sourceChannel = null;
        FileChannel targetChannel = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dest);
            sourceChannel = fis.getChannel();
            targetChannel = fos.getChannel();
            sourceChannel.transferTo(0, sourceChannel.size(), targetChannel);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
            try {
                if (sourceChannel != null) {
                    sourceChannel.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
            try {
                if (targetChannel != null) {
                    targetChannel.close();
                }
            } catch (IOException e) {
            }
        }
        return true;
    }


    private static boolean copyDirectory(File src, File dest) {
        if (src == null || !src.exists()) {
            return false;
        }

        if (!src.isDirectory()) {
            return false;
        }

        // File.delete removes only a plain file or an empty folder, so an existing non-empty
        // destination folder stays and the copied entries are written into it.
        if (dest.exists()) {
            dest.delete();
        }
        dest.mkdir();
        File[] files = src.listFiles();
        // An empty or unreadable source folder gives false even though the destination folder was
        // just created.
        if (files == null || files.length <= 0) {
            return false;
        }

        // The results of the recursive calls are not checked, so true only means the top folder
        // could be listed, not that every entry copied.
        for (File file : files) {
            if (file.isDirectory()) {
                copyDirectory(file, new File(dest, file.getName()));
            } else {
                copyFile(file, new File(dest, file.getName()));
            }
        }
        return true;
    }

    public static boolean copy(File srcPath, File destPath) {
        if (srcPath == null || !srcPath.exists()) {
            return false;
        }

        if (srcPath.isDirectory()) {
            return copyDirectory(srcPath, destPath);
        } else {
            return copyFile(srcPath, destPath);
        }
    }

    /**
     * false when file or string is null, when the path exists as something other than a regular
     * file, or when opening or writing throws; append chooses between extending and replacing the
     * contents.
     */
    public static boolean writeString(File file, String string, boolean append) {
        if (file != null && string != null && ensureFile(file)) {
            BufferedWriter w = null;
            try {
                w = new BufferedWriter(new FileWriter(file, append));
                w.write(string);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (w != null) {
                    try {
                        w.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * An existing path counts only if it is a regular file; otherwise the parent folders are made
     * first and createNewFile then reports whether the file was created.
     */
    private static boolean ensureFile(File file) {
        if (file == null) return false;
        if (file.exists()) {
            return file.isFile();
        }

        boolean success = ensureDirectory(file.getParentFile());
        if (!success) {
            return false;
        }

        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean ensureDirectory(File dir) {
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /** The whole file as UTF-8 text, or null when it can't be read. */
    public static String readText(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop; all chunks are buffered
            // before decoding, so a UTF-8 character split across two 4096-byte reads still decodes
            // correctly.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
