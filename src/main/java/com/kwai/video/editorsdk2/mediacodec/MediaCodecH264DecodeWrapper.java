/*
 * Drives an Android MediaCodec video decoder (AVC or HEVC) through setup, feeding, draining and
 * release, reporting status as int codes instead of throwing. Output goes one of two ways. In
 * surface mode, awaitNewImage latches each rendered frame into a GL texture. In image mode, the
 * caller fetches each frame with retrieveImageObject and hands it back with
 * releaseLastOutputBuffer. setup or setupHevc must succeed before sendPacket and receiveFrame are
 * called.
 */
package com.kwai.video.editorsdk2.mediacodec;

import android.annotation.TargetApi;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;
import android.os.Build;
import android.support.annotation.Keep;

import com.kwai.video.editorsdk2.mediacodec.ColorFormats.ColorFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(18)
public class MediaCodecH264DecodeWrapper {

    private MediaCodec codec;
    private MediaFormat outputFormat;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private FrameAvailableSurface frameListener;
    private boolean eosSent;
    private int destination; // 0: render to a Surface, 1: output as Image
    private Image outputImage;
    /**
     * The codec buffer index behind outputImage, held until releaseLastOutputBuffer returns it.
     */
    private int outputBufferIndex;

    private int width;
    private int height;

    @Keep
    public int setup(int width, int height, int outputDestination) {
        return configureDecoder(width, height, "video/avc", outputDestination);
    }

    @Keep
    public int setupHevc(int width, int height, int outputDestination) {
        return configureDecoder(width, height, "video/hevc", outputDestination);
    }

    /**
     * Returns 0 on success and -1 when no decoder exists for the MIME type. Any later failure,
     * including an invalid destination, returns -2 after the partly built codec and surface are
     * released.
     */
    private int configureDecoder(int width, int height, String mimeType,
                                 int outputDestination) {

        try {
            new StringBuilder()
                    .append("Initializing MediaCodec")
                    .append(", width: ")
                    .append(width)
                    .append(" height: ")
                    .append(height)
                    .append(" mimeType: ")
                    .append(mimeType)
                    .append(" dest: ")
                    .append(outputDestination);
            try {
                codec = MediaCodec.createDecoderByType(mimeType);
            } catch (IOException e) {
                return -1;
            }
            // Session state is reset before configuring, so a fresh setup starts with no
            // end-of-stream recorded.
            eosSent = false;
            this.width = width;
            this.height = height;
            frameCount = 0;
            destination = outputDestination;
            MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);

            if (destination == 0) {
                // In surface mode the codec renders into the FrameAvailableSurface's Surface, so
                // no raw bytes reach the caller.
                frameListener = new FrameAvailableSurface(outputDestination);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        CodecCapabilities.COLOR_FormatSurface);
                codec.configure(format, frameListener.getSurface(), null, 0);
            } else if (destination == 1) {
                // In image mode the format is flexible YUV 420 with no Surface, so frames are read
                // back through getOutputImage.
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        CodecCapabilities.COLOR_FormatYUV420Flexible);
                codec.configure(format, null, null, 0);
            } else {
                throw new Error("Invalid output destination " + destination);
            }
            // start is tried up to three times, sleeping 100 << retry ms between tries: 200 ms
            // after the first failure and 400 ms after the second. The third failure is rethrown
            // to the outer catch, which returns -2.
            int retry = 0;
            while (true) {
                try {
                    codec.start();
                    break;
                } catch (Throwable t) {
                    retry++;
                    if (retry >= 3)
                        throw t;
                    new StringBuilder()
                            .append("Retry ")
                            .append(retry)
                            .append("for exception");
                    Thread.sleep(100 << retry);
                }
            }
            // Caches the buffer arrays; sendPacket indexes inputBuffers with the indices it
            // dequeues.
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();

            return 0;
        } catch (Throwable t) {
            if (codec != null) {
                try {
                    codec.release();
                } catch (Throwable ignored) {
                }
                codec = null;
            }
            if (frameListener != null) {
                frameListener.release();
                frameListener = null;
            }
            return -2;
        }
    }

    @SuppressWarnings("deprecation")
    @Keep
    public void release() {
        // Failures in stop and release are swallowed, so teardown always reaches the surface
        // release.
        long startMs = System.currentTimeMillis();
        try {
            if (codec != null)
                codec.stop();
        } catch (Throwable t) {
        }
        try {
            if (codec != null)
                codec.release();
        } catch (Throwable t) {
        }
        if (frameListener != null)
            frameListener.release();
        new StringBuilder()
                .append("Released MediaCodecH264DecodeWrapper, cost:")
                .append(System.currentTimeMillis() - startMs);
    }

    @Keep
    public void flush() {
        try {
            // Flushing drops queued input and output, and clearing eosSent lets a new
            // end-of-stream be sent afterwards. Any exception, including one from a null codec, is
            // ignored.
            codec.flush();
            eosSent = false;
        } catch (Exception ignored) {
        }
    }

    static int frameCount = 0;

    @Keep
    public int sendPacket(ByteBuffer nal, long ptsUs, int flags) {
        // A second end-of-stream packet after one was queued is dropped and reported as success
        // (0); packets without the flag still go through.
        if (eosSent && ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)) {
            new StringBuilder()
                    .append("Ignored sentPacket because EOS has been sent")
                    .append(" size:")
                    .append(nal == null ? 0 : nal.capacity())
                    .append(" flag:")
                    .append(flags)
                    .append(" ptsUs:")
                    .append(ptsUs);
            return 0;
        }

        ByteBuffer nalCpy = null;
        // Copies the packet from position 0 into a new heap buffer and queues the copy's capacity,
        // equal to nal's capacity, as the size. A null nal queues an empty buffer, as for a bare
        // end-of-stream flag.
        if (nal != null) {
            nalCpy = ByteBuffer.allocate(nal.capacity());
            nal.position(0);
            nalCpy.put(nal);
            nalCpy.position(0);
        }
        new StringBuilder()
                .append("Sent pkt")
                .append(" with size:")
                .append(nalCpy == null ? 0 : nalCpy.capacity())
                .append(" flag:")
                .append(flags)
                .append(" ptsUs:")
                .append(ptsUs);

        int index = -1;
        try {
            // Waits up to 100000 µs (100 ms) for a free input buffer. On a timeout or codec
            // failure it returns -1 without queuing, so the caller must send the packet again.
            index = codec.dequeueInputBuffer(100000);
        } catch (Throwable t) {
            return -1;
        }

        if (index < 0)
            return -1;
        if (nalCpy != null) {
            inputBuffers[index].clear();
            inputBuffers[index].put(nalCpy);
        }

        try {
            codec.queueInputBuffer(index, 0, nalCpy == null ? 0 : nalCpy.capacity(),
                    ptsUs, flags);
        } catch (Throwable t) {
            return -1;
        }
        // eosSent is set only once the end-of-stream buffer has actually been queued.
        if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            eosSent = true;
        }
        return 0;
    }

    @Keep
    public int receiveFrame(ByteBuffer out, MediaCodec.BufferInfo info) {

        int index;
        try {
            // A timeout of 0 makes this a poll that returns INFO_TRY_AGAIN_LATER at once when
            // nothing is ready.
            index = codec.dequeueOutputBuffer(info, 0);

            // Negative codec status codes pass through unchanged. Buffers-changed refreshes the
            // cached array, and format-changed stores the format that getOutputColorFormat reads.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return index;
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
                return index;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outputFormat = codec.getOutputFormat();
                new StringBuilder()
                        .append("decoder output format changed: ")
                        .append(outputFormat);
                return index;
            } else if (index < 0) {
                return index;
            } else {
                new StringBuilder()
                        .append("MediaCodec given buffer ")
                        .append(index)
                        .append(" (size=")
                        .append(info.size)
                        .append(")");

                // End of stream returns the flag value itself, which differs from 0, so the caller
                // can tell it from a normal frame; the buffer is released unrendered.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    codec.releaseOutputBuffer(index, false);
                    return (0
                            | MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }


                // An empty buffer is released and reported as 0, with nothing rendered or held.
                if (info.size == 0) {
                    codec.releaseOutputBuffer(index, false);
                    return 0;
                }

                // In surface mode the buffer is rendered at once and the frame reaches the caller
                // through awaitNewImage. In image mode on API 21 and up, the Image and its index
                // are held until releaseLastOutputBuffer.
                if (destination == 0) {
                    codec.releaseOutputBuffer(index, true /* render */);
                } else if (Build.VERSION.SDK_INT >= 21 && destination == 1) {
                    outputImage = codec.getOutputImage(index);
                    outputBufferIndex = index;
                    frameCount++;
                } else {
                    // This Error, raised for image mode below API 21, is not caught by the
                    // Exception handler, so it reaches the caller.
                    throw new Error("NotSupported");
                }
                return 0;
            }
        } catch (Exception ignored) {
            // Any Exception from the codec maps to -10001.
            return -10001;
        }
    }

    @Keep
    public int awaitNewImage(int milliseconds) {
        // Works only in surface mode: it waits up to the given milliseconds for the rendered
        // frame, then draws it into the GL texture. It returns -1 on a timeout or in image mode.
        if (destination != 0) {
            return -1;
        }
        if (frameListener.awaitFrame(milliseconds) == true) {
            frameListener.attachTexture();
            return 0;
        }
        return -1;
    }

    @Keep
    public Image retrieveImageObject() {
        // The returned Image stays valid only until releaseLastOutputBuffer. The result is null
        // when no frame is held, in surface mode, or below API 21.
        if (destination != 1 || outputImage == null || Build.VERSION.SDK_INT < 21) {
            return null;
        }
        new StringBuilder()
                .append("Retrieved Image object")
                .append(", width:")
                .append(outputImage.getWidth())
                .append(" height:")
                .append(outputImage.getHeight());
        return outputImage;
    }

    @Keep
    public void releaseLastOutputBuffer() {
        if (destination != 1 || outputImage == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        // Returns the buffer to the codec and drops the Image, so retrieveImageObject gives null
        // until the next frame.
        codec.releaseOutputBuffer(outputBufferIndex, false);
        outputBufferIndex = -1;
        outputImage = null;
    }

    @Keep
    public int getOutputColorFormat() {
        int colorFormat;
        // Until a format-changed event arrives, the NV12 code (3) is assumed.
        if (outputFormat != null) {
            colorFormat = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        } else {
            return ColorFormat.COLOR_FormatNV12.getValue();
        }
        // Planar YUV 420 maps to I420 (0), while 21 and the two vendor semi-planar codes map to
        // NV12 (3). Any other value throws an Error.
        switch (colorFormat) {
            case CodecCapabilities.COLOR_FormatYUV420Planar:
                return ColorFormat.COLOR_FormatI420.getValue();
            case 21:
                return ColorFormat.COLOR_FormatNV12.getValue();
            // vendor-specific semi-planar formats
            case 0x7FA30C00:
            case 0x7FA30C04:
                return ColorFormat.COLOR_FormatNV12.getValue();
            default:
                throw new Error("NotSupported");
        }
    }

}
