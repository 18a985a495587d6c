/*
 * Reads KPG files and decodes them through native code. A KPG file is a RIFF container with form
 * type KPGB. parseKpgHeader walks its chunks to find the KWVC chunk and records the image size and
 * where its payload lies. getKWVCPayLoad then reads that payload from a fresh stream, and the
 * native decode calls write the pixels into a bitmap. The static initialiser loads the native
 * libraries on first use of the class, before any native method can run.
 */
package com.kwai.sdk.libkpg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Pair;

import com.kwai.sdk.libkpg.loader.LibraryLoader;
import com.kwai.video.ksffmpegandroid.KSFFmpegAARDistribution;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import com.kwai.chat.log.Logger;

public class KpgUtil {

    /**
     * Filled by parseKpgHeader; payloadOffset is counted from the first byte of the file, so a new
     * stream can skip straight to it.
     */
    static public class KpgHeader {
        public int riffSize;            // riff长度
        public int width;              // kpg宽度
        public int height;             // kpg高度
        public int payloadOffset;       // KWVC payload偏移
        public int payloadLen;          // KWVC payload长度
    }

    /**
     * Expects a stream positioned at the file start. It skips payloadOffset bytes and makes one
     * read of payloadLen bytes, throwing IllegalArgumentException if that read returns fewer and
     * wrapping IOException in a RuntimeException.
     */
    public static byte[] getKWVCPayLoad(InputStream inputStream, KpgHeader kpgHeader) {
        int kwvcPayLoadLen = kpgHeader.payloadLen;
        byte[] rawHevcBuf = new byte[kwvcPayLoadLen];
        try {
            inputStream.skip(kpgHeader.payloadOffset);
            int readKwvcPayloadLen = inputStream.read(rawHevcBuf);
            if (readKwvcPayloadLen != kwvcPayLoadLen) {
                throw new IllegalArgumentException(String.format("getKWVCPayLoad fail, can not read enough bytes of kwvcPayloadLen:%d", kwvcPayLoadLen));
            }
            return rawHevcBuf;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    static private void debugSaveRawHevc(byte[] rawHevcBuf) {
        String filePath = Environment.getExternalStorageDirectory() + "/kpgtest/rawfile.hevc";
        File file = new File(filePath);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(rawHevcBuf);
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the digest as lowercase hex padded to 32 digits, because BigInteger drops leading
     * zero bytes.
     */
    public static String getMD5(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            String md5 = String.format("%032x", new BigInteger(1, messageDigest.digest()));
            return md5;
        } catch (Exception e) {
            throw new RuntimeException("MD5加密出现错误");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    static Bitmap decodeStreamAboveKitkat(InputStream inputStream, KpgHeader kpgHeader, Bitmap bitmap) {
        byte[] kpgPayLoad = getKWVCPayLoad(inputStream, kpgHeader);
        bitmap.reconfigure(kpgHeader.width, kpgHeader.height, Bitmap.Config.ARGB_8888);
        boolean ok = native_decode_inplace(bitmap, kpgPayLoad, kpgHeader.payloadLen, kpgHeader.width, kpgHeader.height);
        if (!ok) {
            return null;
        }
        return bitmap;
    }

    // returns false when decoding fails
    private static native boolean native_decode_inplace(Bitmap bitmap, byte[] kpgPayLoad, int kpgPayLoadLen, int width, int height);
    private static native int[] native_decode(byte[] kpgPayLoad, int kpgPayLoadLen, int width, int height);

    /**
     * Unlike the KitKat path, this does not reconfigure, so the caller must pass a bitmap already
     * sized to the header; null means native decoding failed.
     */
    static Bitmap decodeStreamBelowKitKatInPlace(Bitmap bitmap, InputStream inputStream, KpgHeader kpgHeader) {
        byte[] kpgPayLoad = getKWVCPayLoad(inputStream, kpgHeader);
        boolean ok = native_decode_inplace(bitmap, kpgPayLoad, kpgHeader.payloadLen, kpgHeader.width, kpgHeader.height);
        if (!ok) {
            return null;
        }
        return bitmap;
    }

    static Bitmap decodeStreamBelowKitKatInPlace(InputStream inputStream, KpgHeader kpgHeader) {
        byte[] kpgPayLoad = getKWVCPayLoad(inputStream, kpgHeader);
        int[] argb = native_decode(kpgPayLoad, kpgHeader.payloadLen, kpgHeader.width, kpgHeader.height);
        Bitmap newBitmap = Bitmap.createBitmap(argb, kpgHeader.width, kpgHeader.height, Bitmap.Config.ARGB_4444);
        return newBitmap;
    }

    public static void testAny() {
        Logger.debug("static in testAny");
    }

    @Nullable
    public static KpgHeader parseKpgHeader(InputStream inputStream) {
        try {
            KpgHeader kpgHeader = new KpgHeader();
            // Layout read here: the 4-byte tag RIFF, a little-endian riffSize, the tag KPGB, then
            // chunks of tag, size and body; riffSize counts from the KPGB tag onward.
            byte[] buffer = new byte[4];
            inputStream.read(buffer);
            if (!compare(buffer, "RIFF")) {
                return null;
            }
            kpgHeader.riffSize = getInt(inputStream);
            inputStream.read(buffer);
            if (!compare(buffer, "KPGB")) {
                return null;
            }
            // riffOffset counts the bytes consumed after the KPGB tag, so riffSize - 4 -
            // riffOffset is what remains of the container.
            int riffOffset = 0;
            while (riffOffset < kpgHeader.riffSize - 4) {
                inputStream.read(buffer);
                riffOffset += 4;
                int chunkSize = getInt(inputStream);
                riffOffset += 4;
                if (chunkSize < 0) {
                    return null;
                }
                if (compare(buffer, "KWVC")) {
                    kpgHeader.width = getInt(inputStream);
                    kpgHeader.height = getInt(inputStream);
                    riffOffset += 8;
                    // Rejects a chunk too small for width and height, non-positive dimensions, or
                    // a 4-byte-per-pixel size over Integer.MAX_VALUE. For example, 40000x20000
                    // gives 3.2e9 bytes, so null is returned.
                    if (chunkSize < 8 || kpgHeader.width <= 0 || kpgHeader.height <= 0
                            || (long) kpgHeader.width * kpgHeader.height * 4 > Integer.MAX_VALUE) {
                        return null;
                    }
                    kpgHeader.payloadLen = chunkSize - 8;
                    // The payload must fit in what remains of the RIFF; for example, riffSize 1000
                    // with riffOffset 16 allows at most 980 bytes.
                    if ((long) kpgHeader.payloadLen > (long) kpgHeader.riffSize - 4 - riffOffset) {
                        return null;
                    }
                    // Adds the 12-byte file header. With KWVC as the first chunk, riffOffset is 16
                    // after tag, size, width and height, so the payload starts at byte 28.
                    kpgHeader.payloadOffset = riffOffset + 12;
                    break;
                } else {
                    inputStream.skip(chunkSize);
                    riffOffset += chunkSize;
                }
            }
            // After a KWVC match riffOffset stays below riffSize and width is positive, so this
            // only rejects a scan that ran past the RIFF size or found no KWVC chunk.
            if (riffOffset >= kpgHeader.riffSize || kpgHeader.width <= 0) {
                return null;
            }
            return kpgHeader;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Closes the stream on every exit, including the null returns, so callers cannot read
            // from it again.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * A quicker size probe that accepts KWVC only as the very first chunk and does not check the
     * dimensions; any other layout gives null.
     */
    @Nullable
    public static Pair<Integer, Integer> getSize(InputStream inputStream) {
        try {
            byte[] buffer = new byte[4];
            inputStream.read(buffer);
            if (!compare(buffer, "RIFF")) {
                return null;
            }
            getInt(inputStream); // riff len
            inputStream.read(buffer);
            if (!compare(buffer, "KPGB")) {
                return null;
            }
            inputStream.read(buffer);
            if (!compare(buffer, "KWVC")) {
                return null;
            }
            getInt(inputStream); // kwvc len
            int width = getInt(inputStream);
            int height = getInt(inputStream);
            return new Pair<>(width, height);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    private static boolean compare(byte[] bytes, String s) {
        if (bytes.length != s.length()) {
            return false;
        }
        for (int i = 0; i < bytes.length; i++) {
            if (s.charAt(i) != bytes[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads four bytes as a little-endian int; masking each shifted byte undoes sign extension, so
     * bytes 0x80 0 0 0 give 128 rather than -128.
     */
    private static int getInt(InputStream inputStream) throws IOException {
        byte b0 = (byte) inputStream.read();
        byte b1 = (byte) inputStream.read();
        byte b2 = (byte) inputStream.read();
        byte b3 = (byte) inputStream.read();
        return ((b3 << 24) & 0xFF000000)
                | ((b2 << 16) & 0x00FF0000)
                | ((b1 << 8) & 0x0000FF00)
                | ((b0 << 0) & 0x000000FF);
    }

    public static native void nativeLog(String description, String logContent);
    public static native void testAny(int index);

    // loads the libraries requested by KSFFmpegAARDistribution
    private static class SoLoaderAdapter implements KSFFmpegAARDistribution.SoLoader {
        @Override
        public void loadLibrary(String libraryName) {
            LibraryLoader.loadLibrary(libraryName);
        }
    }
    static {
        // Runs once on first use of the class: the C++ runtime and the FFmpeg libraries load
        // before kpg, with SoLoaderAdapter routing FFmpeg's loads through LibraryLoader.
        LibraryLoader.loadLibrary("c++_shared");
        KSFFmpegAARDistribution.checkAbiAndLoadFFmpeg("cefe07b4d0d878fb9bf55eac707a5d0489606a8c", new SoLoaderAdapter());
        LibraryLoader.loadLibrary("kpg");
    }

    public native static void enableQy265(boolean enable, Context context);
    public native static boolean isQy265ActuallyEnabled();
}
