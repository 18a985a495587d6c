/*
 * Deprecated entry to the native editor: loading the class loads ffmpeg then the JNI library
 * through EditorSDKSoLoader, and each construction or KSVideoEditorSDKLib_Init call runs native
 * SDK init.
 */
package com.kwai.ksvideorendersdk;

@Deprecated
public class KSVideoEditorSDKLib {

    private static boolean initialized;

    public static void KSVideoEditorSDKLib_Init(String key) {
        initialized = true;
        KSJNISDKInit(key);
    }

    static {
        EditorSDKSoLoader.loadLibrary("ffmpeg");
        EditorSDKSoLoader.loadLibrary("ksvideorendersdkjni");
    }
    /**
     * 构造函数，保证SDK的初始化
     */
    public KSVideoEditorSDKLib() {
        KSJNISDKInit("");
    }

    public native boolean addWatermark(Object task);

    private static native void KSJNISDKInit(String key);
}
