/*
 * Wraps a native audio processor reached through a long handle. The constructor obtains the handle
 * and release frees it, both under one lock, and release zeroes it so later calls do nothing.
 * Every other native method takes that handle first, covering denoise, voice effect and changer
 * settings, source and destination formats, byte-array processing, buffer clear and flush, and a
 * karaoke voice-activity group with init and uninit calls. The enums name effect, voice-changer
 * and sample-format choices, while the native setters take plain ints.
 */
package com.kwai.ksaudioprocesslib;

public class AudioProcessor {
    /**
     * 音频音效枚举
     */
    public enum VoiceEffectOption {
        mode0,
        Chorus,
        Classic,
        Pop,
        Heavy,
        Reverb,
        KTV,
        BathRoom,
        Record,
        Studio,
        Stage,
        Concert,
        Light,
        SuperStar,
        Amazing,
        Amazing2,
        OldTimeRadio,
        UserDefine
    }

    /**
     *音频变声枚举
     */
    public enum VoiceChangerOption {
        VcoNone,
        VcoEcho,
        VcoThriller,    //惊悚
        VcoRobot,	    //机器人
        VcoLorie,	    //萝莉
        VcoUncle,	    //大叔
        VcoDieFat,	    //肥宅
        VcoBadBoy,	    //坏男孩
        VcoXiaoHuangRen,//小黄人
        VcoHeavyMetal, //重金属
        VcoDenon,
        VcoHeavyMechinery,/*重机械*/
        VcoPowerCurrent,/*电流*/
        VcoCute
    }

    /**
     * 音频采样枚举
     */
    public enum SampleFormat {
        SAMPLE_FMT_U8,          // < unsigned 8 bits
        SAMPLE_FMT_S16,         // < signed 16 bits
        SAMPLE_FMT_S32,         // < signed 32 bits
        SAMPLE_FMT_FLT,         // < float
        SAMPLE_FMT_DBL,         // < double

        /**
         * Planar counterparts of the five packed formats above, listed in the same order.
         */
        SAMPLE_FMT_U8P,         // < unsigned 8 bits, planar
        SAMPLE_FMT_S16P,        // < signed 16 bits, planar
        SAMPLE_FMT_S32P,        // < signed 32 bits, planar
        SAMPLE_FMT_FLTP,        // < float, planar
        SAMPLE_FMT_DBLP,        // < double, planar

        SAMPLE_FMT_NB           // < Number of sample formats
    }

    /**
     * Guards handle creation and deletion so two concurrent release calls cannot both delete the
     * same handle.
     */
    private final Object lock = new Object();
    /**
     * Volatile so a handle written under the lock is visible to threads reading it without the
     * lock; 0 means there is no native processor.
     */
    private volatile long nativeAudioProcessor = 0;
    private VoiceEffectOption voiceEffectOption = VoiceEffectOption.mode0;
    private VoiceChangerOption voiceChangerOption = VoiceChangerOption.VcoNone;

    public AudioProcessor() {
        super();
        synchronized (lock) {
            nativeAudioProcessor = newNativeAudioProcessor();
        }

    }

    /**
     * Deletes the native processor. After this call the handle is 0.
     */
    public void release() {
        synchronized (lock) {
            // Checking for 0 makes a repeated release a no-op instead of deleting an already freed
            // handle.
            if (nativeAudioProcessor != 0) {
                deleteNativeAudioProcessor(nativeAudioProcessor);
                nativeAudioProcessor = 0;
            }
        }
    }

    private native void setDenoiseEnableNative(long nativeAudioProcessor, boolean isEnable);

    private native void setDenoiseLevelNative(long nativeAudioProcessor, int denoiseLevel);

    private native void setVoiceEffectOptionNative(long nativeAudioProcessor, int option);

    private native void setVoiceChangerOptionNative(long nativeAudioProcessor, int option);

    /**
     * Source and destination formats are each described by sample rate, channel count and a
     * sample-format int.
     */
    private native void setSrcAudioInfoNative(long nativeAudioProcessor, int sampleRate, int numberChannels, int sampleFormat);

    private native void setDstAudioInfoNative(long nativeAudioProcessor, int sampleRate, int numberChannels, int sampleFormat);

    private native byte[] processNative(long nativeAudioProcessor, byte[] inputBytes, boolean end);

    private native void clearBufferNative(long nativeAudioProcessor);

    private native byte[] flushBufferNative(long nativeAudioProcessor);

    /**
     * Short-array and byte-array forms of the same karaoke calls exist side by side, with sample
     * lengths passed as short.
     */
    private native int nativeKaraokeVadProcess(long nativeAudioProcessor, short[] inputFarPCM, short[] inputNearPCM,short samplesPerChannel,boolean addDelayCompensation);

    private native int nativeKaraokeVadProcessByteArray(long nativeAudioProcessor, byte[] inputFarPCM, byte[] inputNearPCM,short samplesPerChannel,boolean addDelayCompensation);

    private native void nativeInitKaraokeVad(long nativeAudioProcessor, int workMode,String paramJsonString );

    /**
     * Receives a caller-owned int array together with its length.
     */
    private native int nativeKaraokeGetResult(long nativeAudioProcessor, int[] RCResultList,int listLength);

    private native int nativeKaraokeRowJump(long nativeAudioProcessor, int karaokeJumpRows, long nearDataSample);

    private native int nativeKaraokeProcessFar(long nativeAudioProcessor,short[] farData, short farLength);

    private native int nativeKaraokeProcessFarByteArray(long nativeAudioProcessor,byte[] farData, short farLength);

    private native int nativeKaraokeProcessNearByteArray(long nativeAudioProcessor,byte[] nearData, short nearLength,boolean addDelayCompensation);

    private native int nativeKaraokeProcessNear(long nativeAudioProcessor,short[] nearData, short nearLength,boolean addDelayCompensation);

    private native void nativeUninitKaraokeVad(long nativeAudioProcessor);

    /**
     * The only native call without a handle argument; its result becomes the handle.
     */
    private native long newNativeAudioProcessor();

    private native void deleteNativeAudioProcessor(long nativeAudioProcessor);
}
