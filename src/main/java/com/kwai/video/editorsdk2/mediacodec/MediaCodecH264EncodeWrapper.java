/*
 * Wraps an Android MediaCodec H.264 ("video/avc") encoder that takes its input frames from a
 * Surface rather than from byte buffers. init creates the codec, configures it, attaches an input
 * surface and starts it. makeCurrent, setPresentationTime and swapBuffers then forward to the
 * ActivityLifeCycleCallback built around that surface, and signalEndOfInputStream closes the
 * input. Encoded data is pulled out with dequeueOutputBuffer, getOutputBufferData and
 * releaseOutputBuffer. The codec and the surface wrapper are the state these methods share,
 * release tears both down, and every boolean method catches exceptions, logs them and returns
 * false.
 */
package com.kwai.video.editorsdk2.mediacodec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.support.annotation.Keep;
import android.view.Surface;

import com.kwai.video.editorsdk2.TimeoutRunner;
import com.kwai.video.editorsdk2.logger.EditorSdkLogger;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediaCodecH264EncodeWrapper {
    private static final String TAG = "PEncMediaCodec";
    private MediaCodec mediaCodec = null;
    /**
     * Built around the codec's input surface in init; the frame methods forward to it and return
     * false while it is null.
     */
    private ActivityLifeCycleCallback inputSurface = null;

    @SuppressWarnings("unused")
    @Keep
    private boolean init(int width, int height, int bitrateKbps, int fps, int keyframeInterval) {
        // Converts kbps to bits per second, so 4000 becomes 4,000,000; a bitrateKbps above 2147483
        // overflows int.
        int bitrate = bitrateKbps * 1000;
        EditorSdkLogger.d(TAG, "Java Init Encode: " + width + "x" + height + " bitrate " + bitrate + " fps " + fps + " keyframeInterval " + keyframeInterval);
        try {
            // Nothing has been allocated yet if creation fails, so each handler here only logs and
            // returns false.
            mediaCodec = MediaCodec.createEncoderByType("video/avc");
        } catch (IOException e) {
            EditorSdkLogger.e(TAG, "the codec cannot be created", e);
            return false;
        } catch (IllegalArgumentException e) {
            EditorSdkLogger.e(TAG, "the codec mime type is not a valid mime type", e);
            return false;
        } catch (Exception e) {
            EditorSdkLogger.e(TAG, "the codec creating error", e);
            return false;
        }
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            // COLOR_FormatSurface: input frames come from a Surface
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 0x7F000789);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyframeInterval);
            FormatUtils.adjustFormat(format);
            FormatUtils.adjustFormatForSize(format, width, height, 1, 1);
            // createInputSurface is only valid after configure and before start, which fixes the
            // order of the blocks below.
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IllegalArgumentException e) {
            // Only the codec exists at this point, so only the codec is released.
            releaseCodec();
            EditorSdkLogger.e(TAG, "the media format is unacceptable", e);
            return false;
        } catch (Exception e) {
            releaseCodec();
            EditorSdkLogger.e(TAG, "the codec cannot be configured", e);
            return false;
        }
        try {
            Surface surface = mediaCodec.createInputSurface();
            inputSurface = new ActivityLifeCycleCallback(surface);
        } catch (Exception e) {
            // inputSurface was not assigned if this block threw, so only the codec needs
            // releasing.
            releaseCodec();
            EditorSdkLogger.e(TAG, "the surface cannot be created", e);
            return false;
        }
        try {
            mediaCodec.start();
        } catch (Exception e) {
            // Both the codec and the surface wrapper exist by now, so both are torn down, codec
            // first, as in release.
            releaseCodec();
            releaseInputSurface();
            EditorSdkLogger.e(TAG, "the media cannot be started", e);
            return false;
        }
        return true;
    }

    @SuppressWarnings("unused")
    @Keep
    private boolean makeCurrent() {
        try {
            if (inputSurface != null) {
                return inputSurface.makeCurrent();
            }
        } catch (Exception e) {
            EditorSdkLogger.e(TAG, "Unexpected exception in makeCurrent", e);
        }
        return false;
    }

    @SuppressWarnings("unused")
    @Keep
    private boolean swapBuffers() {
        try {
            if (inputSurface != null) {
                return inputSurface.swapBuffers();
            }
        } catch (Exception e) {
            EditorSdkLogger.e(TAG, "Unexpected exception in swapBuffers", e);
        }
        return false;
    }

    @SuppressWarnings("unused")
    @Keep
    private boolean setPresentationTime(double timestamp) {
        try {
            if (inputSurface != null) {
                // Multiplies by 10^9 and truncates, so 0.04 gives 40000000; the added 0.001 keeps
                // a product that lands just below a whole number, such as ...999.9999, from
                // dropping to the integer below.
                return inputSurface.setPresentationTime((long) (timestamp * 1000000000 + 0.001));
            }
        } catch (Exception e) {
            EditorSdkLogger.e(TAG, "Unexpected exception in setPresentationTime", e);
        }
        return false;
    }

    @SuppressWarnings("unused")
    @Keep
    private boolean signalEndOfInputStream() {
        try {
            if (mediaCodec != null) {
                mediaCodec.signalEndOfInputStream();
                EditorSdkLogger.i(TAG, "MediaCodec signal end of input stream");
                return true;
            }
        } catch (Exception e) {
            EditorSdkLogger.e(TAG, "Unexpected exception in signalEndOfInputStream", e);
        }
        return false;
    }

    @SuppressWarnings("unused")
    @Keep
    private boolean dequeueOutputBuffer(MediaCodec.BufferInfo info, int[] index) {
        try {
            if (mediaCodec != null) {
                // The timeout is 10000 microseconds (10 ms). index[0] may be a negative MediaCodec
                // status code rather than a buffer index, and true is returned in that case too,
                // so the caller must check the sign.
                index[0] = mediaCodec.dequeueOutputBuffer(info, 10000);
                return true;
            }
        } catch (Exception e) {
            EditorSdkLogger.e(TAG, "Unexpected exception in dequeueOutputBuffer", e);
        }
        return false;
    }

    @SuppressWarnings("unused")
    @Keep
    private ByteBuffer getOutputBufferData(int index) {
        // Only meaningful for a non-negative index from dequeueOutputBuffer that has not yet been
        // handed back through releaseOutputBuffer.
        return mediaCodec.getOutputBuffers()[index];
    }

    @SuppressWarnings("unused")
    @Keep
    private boolean releaseOutputBuffer(int index) {
        try {
            if (mediaCodec != null) {
                // false returns the buffer to the codec without rendering it; the codec was
                // configured with no output surface.
                mediaCodec.releaseOutputBuffer(index, false);
                return true;
            }
        } catch (Exception e) {
            EditorSdkLogger.e(TAG, "Unexpected exception in releaseBuffer", e);
        }
        return false;
    }

    private void releaseCodec() {
        if (mediaCodec != null) {
            // stop and release may block, so they run with a timeout
            if (!TimeoutRunner.runWithTimeout(new Runnable() {
                public void run() {
                    try {
                        if (mediaCodec != null) {
                            mediaCodec.stop();
                            mediaCodec.release();
                            EditorSdkLogger.v(TAG, "the MediaCodec released");
                        }
                    } catch (Throwable e) {
                        EditorSdkLogger.e(TAG, "Stop encoder failed because of exception", e);
                    }
                }
            }, 5000)) {
                EditorSdkLogger.e(TAG, "Media codec release timeout");
            }
            // Cleared even when stop and release timed out, so later calls treat the codec as
            // gone.
            mediaCodec = null;
        }
    }

    private void releaseInputSurface() {
        try {
            if (inputSurface != null) {
                inputSurface.release();
                EditorSdkLogger.v(TAG, "the InputSurface released");
            }
        } catch (Exception e) {
            EditorSdkLogger.e(TAG, "the InputSurface cannot be released", e);
        }
        // Set to null even if release threw, so a second call does nothing.
        inputSurface = null;
    }

    @SuppressWarnings("unused")
    @Keep
    private void release() {
        // The codec is stopped and released before its input surface wrapper is released.
        releaseCodec();
        releaseInputSurface();
    }

}
