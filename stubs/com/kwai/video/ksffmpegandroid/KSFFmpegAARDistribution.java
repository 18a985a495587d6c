// Stand-in for the Kwai video SDK's FFmpeg library distribution (not served): this host has no FFmpeg
// native libraries for it to check or load, so it loads nothing.
package com.kwai.video.ksffmpegandroid;

public final class KSFFmpegAARDistribution {
    public interface SoLoader {
        void loadLibrary(String libName);
    }

    public static void checkVersionAndLoadFFmpeg(String version, SoLoader loader) {
    }

    public static void checkAbiAndLoadFFmpeg(String version, SoLoader loader) {
    }
}
