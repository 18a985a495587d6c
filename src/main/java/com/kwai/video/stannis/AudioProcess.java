/*
 * Wraps native audio processors behind small Java classes, among them timbre, pitch, mixing, tempo
 * and general effect processing, and adds plain parameter holders and int option constants. Each
 * non-static inner class gets a handle from the outer object's native create method and keeps it
 * in native_instance. It passes that handle to every later native call and ends it in
 * ReleaseNative, which destroys the native object and zeroes the field. Every wrapper method first
 * checks for a non-zero handle and otherwise returns a fixed default, so calls made after release,
 * or after a create that returned 0, do nothing. Where a wrapper derives the frame count itself,
 * the byte arrays are assumed to hold two bytes per sample per channel.
 */
package com.kwai.video.stannis;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AudioProcess {
    //for Veo
    @IntDef({kVeoNone,kVeoEcho,kVeoThriller,kVeoRobot,kVeoLorie,kVeoUncle,kVeoDieFat,kVeoBadBoy,
                kVeoXiaoHuangRen,kVeoHeavyMetal,kVeoDenon,kVeoHeavyMechinery,kVeoPowerCurrent,kVeoCute,
                kVeoPilot,kVeoUserDefine})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VOICE_EFFECT_OPTION {}

    public static final int kVeoNone = 0;
    public static final int kVeoEcho = 1;
    public static final int kVeoThriller = 2;
    public static final int kVeoRobot = 3;
    public static final int kVeoLorie = 4;
    public static final int kVeoUncle = 5;
    public static final int kVeoDieFat = 6;
    public static final int kVeoBadBoy = 7;
    public static final int kVeoXiaoHuangRen = 8;
    public static final int kVeoHeavyMetal = 9;
    public static final int kVeoDenon = 10;
    public static final int kVeoHeavyMechinery = 11;
    public static final int kVeoPowerCurrent = 12;
    public static final int kVeoCute = 13;
    public static final int kVeoPilot = 14;
    public static final int kVeoUserDefine = 15;

    //for Reverb
    @IntDef({kReverbNone,kReverbChorus,kReverbClassic,kReverbPop,kReverbHeavy,kReverbReverb,kReverbKTV,kReverbBathRoom,
            kReverbRecord,kReverbStudio,kReverbStage,kReverbConcert,kReverbLight,kReverbSuperStar,kReverbAmazing,kReverbAmazing2,
            kReverbOldTimeRadio,kReverbUserDefine,kReverbProfessional})
    @Retention(RetentionPolicy.SOURCE)
    public @interface REVERB_LEVEL {}

    public static final int kReverbNone = 0;
    public static final int kReverbChorus = 1;
    public static final int kReverbClassic = 2;
    public static final int kReverbPop = 3;
    public static final int kReverbHeavy = 4;

    public static final int kReverbReverb = 5;
    public static final int kReverbKTV = 6;
    public static final int kReverbBathRoom = 7;
    public static final int kReverbRecord = 8;
    public static final int kReverbStudio = 9;
    public static final int kReverbStage = 10;
    public static final int kReverbConcert = 11;
    public static final int kReverbLight = 12;
    public static final int kReverbSuperStar = 13;
    public static final int kReverbAmazing = 14;
    public static final int kReverbAmazing2 = 15;
    public static final int kReverbOldTimeRadio = 16;
    public static final int kReverbUserDefine = 17;
    public static final int kReverbProfessional = 18;

    public AudioProcess() {
    }

    /**
     * As a non-static inner class it must be created from an AudioProcess instance (outer.new
     * AgcInterface(...)), because the native methods it calls are instance methods of the outer
     * object; the same holds for every inner class here.
     */
    public class AgcInterface
    {
        /**
         * Handle from nativeAgcCreate; 0 means no native object, either because create returned 0
         * or because ReleaseNative already ran.
         */
        private long native_instance = 0;

        private int sample_rate;
        private int channel_num;
        public  AgcInterface(int sample_rate, int channel_num)
        {
            this.sample_rate = sample_rate;
            this.channel_num = channel_num;
            native_instance = nativeAgcCreate(sample_rate, channel_num);
        }

        public void SetNsEnable(boolean enable_flag)
        {
            if (native_instance != 0)
                nativeAgcSetNsEnable(native_instance, enable_flag);
        }

        public void SetNsLevel(int level)
        {
            if (native_instance != 0)
                nativeAgcSetNsLevel(native_instance, level);
        }

        public void SetAgcLevel(int agc_target, int agc_comp_gain, int comp_max_level)
        {
            if (native_instance != 0)
                nativeAgcSetAgcLevel(native_instance, agc_target, agc_comp_gain, comp_max_level);
        }

        /**
         * No frame count or length is passed beside the two arrays, unlike the processors below;
         * returns false without a handle.
         */
        public boolean AgcProcess(byte[] in_buffer, byte[] out_buffer)
        {
            if (native_instance != 0) {
                return nativeAgcProcess(native_instance, in_buffer, out_buffer);
            }
            return false;
        }

        public boolean NsProcess(byte[] in_buffer, byte[] out_buffer)
        {
            if (native_instance != 0) {
                return nativeNsProcess(native_instance, in_buffer, out_buffer);
            }
            return false;
        }

        /**
         * Returns 0 without a handle, and callers cannot tell that apart from a native result of
         * 0.
         */
        public int GetVadStatus()
        {
            if (native_instance != 0) {
                return nativeAgcGetVadStatus(native_instance);
            }
            return 0;
        }

        public void SetQuality(int state)
        {
            if (native_instance != 0) {
                nativeAgcSetQuality(native_instance, state);
            }
        }

        public void ReleaseNative()
        {
            if (native_instance != 0)
            {
                nativeAgcDestroy(native_instance);
                native_instance = 0;
            }
        }

    }

    public class TimbreChangeInterface
    {
        private long native_instance = 0;

        private int sample_rate;
        private int channel_num;
        public TimbreChangeInterface(int sample_rate, int channel_num)
        {
            this.sample_rate = sample_rate;
            this.channel_num = channel_num;
            native_instance = nativeTimbreChangeCreate(sample_rate, channel_num);
        }

        public int Process(byte[] buffer)
        {
            if (native_instance != 0)
            {
                // Assumes two bytes per sample per channel, so a 3840-byte stereo buffer gives
                // 3840 / (2 * 2) = 960 frames. Bytes that do not fill a whole frame are dropped by
                // the integer division, and a channel_num of 0 throws ArithmeticException.
                int frame_count = buffer.length / (this.channel_num * 2);

                return nativeTimbreChangeProcess(native_instance, buffer, frame_count);
            }
            return  0;
        }
        /**
         * frame_count goes to native code without any check against buffer.length.
         */
        public int Process(byte[] buffer, int frame_count)
        {
            if (native_instance != 0)
            {
                return nativeTimbreChangeProcess(native_instance, buffer, frame_count);
            }
            return  0;
        }

        public boolean SetTimbre(int timbre)
        {
            if (native_instance != 0)
            {
                return nativeTimbreChangeSetTimbre(native_instance, timbre);
            }
            return  false;
        }

        public void Clear()
        {
            if (native_instance != 0)
            {
                nativeTimbreChangeClear(native_instance);
            }
        }

        public void ReleaseNative()
        {
            if (native_instance != 0)
            {
                nativeTimbreChangeDestroy(native_instance);
                native_instance = 0;
            }
        }

    }

    public class PitchChangeInterface
    {
        private long native_instance = 0;

        private int sample_rate;
        private int channel_num;
        public PitchChangeInterface(int sample_rate, int channel_num)
        {
            this.sample_rate = sample_rate;
            this.channel_num = channel_num;
            native_instance = nativePitchChangeCreate(sample_rate, channel_num);
        }

        public int Process(byte[] buffer)
        {
            if (native_instance != 0)
            {
                // Same derivation as in TimbreChangeInterface: a 1024-byte mono buffer gives 1024
                // / 2 = 512 frames.
                int frame_count = buffer.length / (this.channel_num * 2);
                return nativePitchChangeProcess(native_instance, buffer, frame_count);
            }
            return  0;
        }
        public int Process(byte[] buffer, int frame_count)
        {
            if (native_instance != 0)
            {
                return nativePitchChangeProcess(native_instance, buffer, frame_count);
            }
            return  0;
        }

        /**
         * Takes an int, whereas DspInterface.SetPitch takes a float; the value reaches native code
         * unchanged.
         */
        public boolean SetPitch(int pitch)
        {
            if (native_instance != 0)
            {
                return nativePitchChangeSetPitch(native_instance, pitch);
            }
            return  false;
        }

        public void Clear()
        {
            if (native_instance != 0)
            {
                nativePitchChangeClear(native_instance);
            }
        }

        public void ReleaseNative()
        {
            if (native_instance != 0)
            {
                nativePitchChangeDestroy(native_instance);
                native_instance = 0;
            }
        }

    }

    public class AudioMixInterface
    {
        private long native_instance = 0;

        private int sample_rate;
        private int channel_num;
        public  AudioMixInterface(int sample_rate, int channel_num)
        {
            this.sample_rate = sample_rate;
            this.channel_num = channel_num;
            native_instance = nativeAudioMixerCreate(sample_rate, channel_num);
        }

        /**
         * sample_number is forwarded as given and is not checked against the lengths of the three
         * arrays; the result is the native return value, or 0 without a handle.
         */
        public int Process(byte[] in_buffer1, byte[] in_buffer2, byte[] out_buffer, int sample_number)
        {
            if (native_instance != 0) {
                return nativeAudioMixerProcess(native_instance, in_buffer1, in_buffer2, out_buffer, sample_number);
            }
            return 0;
        }

        public boolean SetGain(float gain_in1, float gain_in2) {
            if (native_instance != 0) {
                return nativeAudioMixerSetGain(native_instance, gain_in1, gain_in2);
            }
            return false;
        }

        public void Clear()
        {
            if (native_instance != 0)
                nativeAudioMixerClear(native_instance);

        }

        public void ReleaseNative()
        {
            if (native_instance != 0)
            {
                nativeAudioMixerDestroy(native_instance);
                native_instance = 0;
            }
        }

    }

    /**
     * Plain holder of the type that nativeDspGetPitch returns; the constructor only copies its
     * three arguments into the public fields.
     */
    public class AudioPitchParam
    {
        public AudioPitchParam(int decision, float cur, float avverage)
        {
            pitch_decision = decision;
            current_pitch  = cur;
            average_pitch  = avverage;
        }
        public int   pitch_decision;
        public float current_pitch;
        public float average_pitch;
    }

    /**
     * Ten public floats, all 0 by default, passed whole to nativeDspSetVcoParameters through
     * DspInterface.SetVcoParameters.
     */
    public class AudioChangeParam
    {
        public AudioChangeParam()
        {
        }
        public float semitone = 0f;
        public float timbre = 0f;
        public float param3 = 0f;
        public float param4 = 0f;
        public float param5 = 0f;
        public float param6 = 0f;
        public float param7 = 0f;
        public float param8 = 0f;
        public float param9 = 0f;
        public float param10 = 0f;
    }
    public class AudioEffectParam
    {
        /**
         * A compile-time constant, which is why a static field is allowed in this non-static inner
         * class; it sizes equalizer_gain and bounds the copy loop.
         */
        public static final int kEqBandCount = 10;
        /**
         * Parameter names differ from the fields they fill: reverb_size goes to reverb_space,
         * reverb_diffusion to reverb_time and compressor_slope to compressor_threshold, while
         * predelay and the three level fields drop the reverb_ prefix.
         */
        public AudioEffectParam(float reverb_size, float reverb_predelay, float reverb_diffusion, float reverb_damping, float reverb_drylevel, float reverb_earlylevel, float reverb_taillevel, float compressor_slope, float compressor_gain, float[] equalizer )
        {
            reverb_space = reverb_size;
            predelay = reverb_predelay;
            reverb_time = reverb_diffusion;
            this.reverb_damping = reverb_damping;
            drylevel = reverb_drylevel;
            earlylevel = reverb_earlylevel;
            taillevel = reverb_taillevel;
            compressor_threshold = compressor_slope;
            this.compressor_gain = compressor_gain;
            // Copies exactly kEqBandCount (10) values into this object's own array, so later
            // changes to the caller's array do not reach it. An array shorter than 10 throws
            // ArrayIndexOutOfBoundsException, a null array throws NullPointerException, and
            // entries past index 9 are ignored.
            for (int i = 0; i< kEqBandCount ; i++)
                equalizer_gain[i] =  equalizer[i];
        }
        public float reverb_space;
        public float predelay;
        public float reverb_time;
        public float reverb_damping;
        public float drylevel;
        public float earlylevel;
        public float taillevel;
        public float compressor_threshold;
        public float compressor_gain;
        /**
         * Allocated by the field initializer, which runs before the constructor body copies into
         * it.
         */
        public float equalizer_gain[] = new float[kEqBandCount];
    }

    public class DspInterface
    {
        private long native_instance = 0;
        private int sample_rate;
        private int channel_num;
        public  DspInterface(int sample_rate, int channel_num)
        {
            native_instance = nativeDspCreate(sample_rate, channel_num);
            this.sample_rate = sample_rate;
            this.channel_num = channel_num;
        }

        public int Process(byte[] in_buffer)
        {
            if (native_instance != 0) {
                // Two bytes per sample per channel, so 4096 bytes at 2 channels gives 1024 frames.
                int frame_count = in_buffer.length / (this.channel_num * 2);
                return nativeDspProcess(native_instance, in_buffer, frame_count);
            }
            return 0;
        }

        public int Process(byte[] in_buffer, int frame_count) {
            if (native_instance != 0)
            {
                return nativeDspProcess(native_instance, in_buffer, frame_count);
            }
            return  0;
        }

        /**
         * The mode goes to native code without any range check here.
         */
        public void SetVeoMode(int mode) {
            if (native_instance != 0)
                nativeDspSetVeoMode(native_instance, mode);
        }

        public void SetVcoMode(int mode) {
            if (native_instance != 0)
                nativeDspSetVcoMode(native_instance, mode);
        }

        /**
         * The whole AudioEffectParam object is handed to native code, and a null param is passed
         * on as null.
         */
        public void SetParameters(AudioEffectParam param) {
            if (native_instance != 0)
                nativeDspSetParameters(native_instance, param);
        }

        /**
         * Returns the object built by native code, or null without a handle, so callers must
         * handle null.
         */
        public AudioEffectParam GetParameters() {
            if (native_instance != 0)
                return nativeDspGetParameters(native_instance);
            return null;
        }

        public void SetOutChannels(int out_channels) {
            if (native_instance != 0)
                nativeDspSetOutChannels(native_instance, out_channels);
        }

        public void SetPitch(float pitch) {
            if (native_instance != 0) {
                nativeDspSetPitch(native_instance, pitch);
            }
        }

        /**
         * The frame count is derived as in Process; returns null without a handle.
         */
        public AudioPitchParam GetPitch(byte[] in_buffer)
        {
            if (native_instance != 0) {
                int frame_count = in_buffer.length / (this.channel_num * 2);
                return nativeDspGetPitch(native_instance, in_buffer, frame_count);
            }
            return null;
        }

        public AudioPitchParam GetPitch(byte[] in_buffer, int frame_count) {
            if (native_instance != 0)
            {
                return nativeDspGetPitch(native_instance, in_buffer, frame_count);
            }
            return  null;
        }

        /**
         * Returns -1 without a handle, unlike the 0, false or null defaults elsewhere, so this
         * case stays distinct from a native return of 0.
         */
        public int InitPitch()
        {
            if (native_instance != 0)
            {
                return nativeDspInitPitch(native_instance);
            }
            return -1;
        }

        public void FreePitch()
        {
            if (native_instance != 0)
            {
                nativeDspFreePitch(native_instance);
            }
        }

        public void SetVcoParameters(AudioChangeParam param)
        {
            if (native_instance != 0) {
                nativeDspSetVcoParameters(native_instance, param);
            }
        }

        public  void Clear()
        {
            if (native_instance != 0)
                nativeDspClear(native_instance);
        }

        public void ReleaseNative()
        {
            if (native_instance != 0)
            {
                nativeDspDestroy(native_instance);
                native_instance = 0;

            }

        }

    }

    public class TempoInterface
    {
        private long  native_instance = 0;
        private int channel_num;
        private int sample_rate;

        public  TempoInterface(int sample_rate, int channel_num)
        {
            native_instance = nativeTempoCreate(sample_rate, channel_num);
            this.sample_rate = sample_rate;
            this.channel_num = channel_num;
        }

        public void SetTempo(float tempo)
        {
            if (native_instance != 0)
                nativeTempoSetTempo(native_instance, tempo);
        }

        public void SetRate(float rate)
        {
            if (native_instance != 0)
                nativeTempoSetRate(native_instance, rate);
        }

        /**
         * Frames are length / (channel_num * 2), so 88200 bytes of mono audio give 44100 frames;
         * returns 0 without a handle.
         */
        public int DetectBpm(byte[] in_buffer) {
            if (native_instance != 0)
            {
                int frame_count = in_buffer.length / (this.channel_num * 2);
                return nativeTempoBpmDetect(native_instance, in_buffer, frame_count);
            }
            return  0;
        }
        public int DetectBpm(byte[] in_buffer, int frame_count)
        {

            if (native_instance != 0) {
                return nativeTempoBpmDetect(native_instance, in_buffer, frame_count);
            }
            return  0;
        }

        public int Process(byte[] in_buffer)
        {
            if (native_instance != 0)
            {
                int frame_count = in_buffer.length / (this.channel_num * 2);
                return nativeTempoProcess(native_instance, in_buffer, frame_count);
            }
            return  0;
        }
        /**
         * frame_count is forwarded unchecked, as in the other two-argument overloads.
         */
        public int Process(byte[] in_buffer, int frame_count)
        {
            if (native_instance != 0)
                return nativeTempoProcess(native_instance, in_buffer, frame_count);
            return  0;
        }

        public void ReleaseNative()
        {
            if (native_instance != 0)
            {
                nativeTempoDestroy(native_instance);
                native_instance = 0;

            }
        }
    }

    /**
     * Instance natives grouped by processor: each group's create returns the handle kept by one
     * inner class, the other members take it as native_handle, and destroy ends it. The parameter
     * named sample_number receives the frame count that the wrappers pass or derive.
     */
    private native long nativeAgcCreate(int sample_rate, int channel_num);
    private native void nativeAgcSetNsEnable(long native_handle, boolean enable_flag);
    private native void nativeAgcSetNsLevel(long native_handle, int level);
    private native void nativeAgcSetAgcLevel(long native_handle, int target_level_dbfs, int comp_gain, int max_gain);
    private native boolean nativeAgcProcess(long native_handle, byte[] in_buffer, byte[] out_buffer);
    private native boolean nativeNsProcess(long native_handle, byte[] in_buffer, byte[] out_buffer);
    private native int nativeAgcGetVadStatus(long native_handle);
    private native void nativeAgcSetQuality(long native_handle, int state);
    private native void nativeAgcDestroy(long native_handle);

    private native long  nativeAudioMixerCreate(int sample_rate, int channel_num);
    private native boolean nativeAudioMixerSetGain(long native_handle, float gain_in1, float gain_in2);
    private native int   nativeAudioMixerProcess(long native_handle, byte[] in_buffer1, byte[] in_buffer2, byte[] out_buffer, int sample_number);
    private native void  nativeAudioMixerClear(long native_handle);
    private native void  nativeAudioMixerDestroy(long native_handle);

    private native long nativePitchChangeCreate(int sample_rate, int channel_num);
    private native boolean nativePitchChangeSetPitch(long native_handle, int pitch);
    private native int   nativePitchChangeProcess(long native_handle, byte[] in_buffer, int sample_number);
    private native void  nativePitchChangeClear(long native_handle);
    private native void  nativePitchChangeDestroy(long native_handle);

    private native long nativeTempoCreate(int sample_rate, int channel_num);
    private native void nativeTempoSetTempo(long native_handle, float tempo);
    private native void nativeTempoSetRate(long native_handle, float rate);
    private native int   nativeTempoBpmDetect(long native_handle, byte[] in_buffer, int sample_number);
    private native int   nativeTempoProcess(long native_handle, byte[] in_buffer, int sample_number);
    private native void  nativeTempoDestroy(long native_handle);

    private native long nativeTimbreChangeCreate(int sample_rate, int channel_num);
    private native boolean nativeTimbreChangeSetTimbre(long native_handle, int timbre);
    private native int   nativeTimbreChangeProcess(long native_handle, byte[] in_buffer, int sample_number);
    private native void  nativeTimbreChangeClear(long native_handle);
    private native void  nativeTimbreChangeDestroy(long native_handle);

    /**
     * The only group that exchanges Java objects (AudioEffectParam, AudioPitchParam,
     * AudioChangeParam) with native code, rather than just primitives and byte arrays.
     */
    private native long nativeDspCreate(int sample_rate, int channel_num);
    private native int  nativeDspProcess(long native_handle, byte[] in_buffer, int sample_number);
    private native void nativeDspSetVeoMode(long native_handle, int veo_mode);
    private native void nativeDspSetVcoMode(long native_handle, int vco_mode);
    private native AudioEffectParam nativeDspGetParameters(long native_handle);
    private native void nativeDspSetParameters(long native_handle, AudioEffectParam param);
    private native void nativeDspSetOutChannels(long native_handle, int out_channels);
    private native void nativeDspSetPitch(long native_handle, float pitch);
    private native AudioPitchParam nativeDspGetPitch(long native_handle, byte[] in_buffer, int sample_number);
    private native int  nativeDspInitPitch(long native_handle);
    private native void nativeDspFreePitch(long native_handle);
    private native void nativeDspSetVcoParameters(long native_handle, AudioChangeParam param);
    private native void nativeDspClear(long native_handle);
    /**
     * Called only from DspInterface.ReleaseNative, which zeroes the handle right after.
     */
    private native void nativeDspDestroy(long native_handle);

}
