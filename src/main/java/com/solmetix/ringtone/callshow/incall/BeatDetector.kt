/*
 * Decodes the first audio track of a file with an asynchronous MediaCodec, cuts the decoded PCM
 * into fixed-size chunks and passes each chunk to the native tempo interface, recording a time
 * value for every chunk it flags. detectBeats only sets up and starts the codec, and the callbacks
 * drive the rest. The format change sizes the chunk buffer and creates the detector, input reads
 * samples from the extractor, output fills chunks, and end of stream emits the collected beats and
 * completes the emitter. The fields hold state for one run and are never reset, so each
 * BeatDetector instance should decode only one file.
 */
package com.solmetix.ringtone.callshow.incall

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import android.support.annotation.MainThread
import com.kwai.video.stannis.AudioProcess
import com.velbeno.utility.Log
import io.reactivex.ObservableEmitter
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

class BeatDetector {

    /**
     * Collected beat times at 10 per chunk, emitted as one array at end of stream.
     */
    val beats = ArrayList<Long>()
    val logTag = javaClass.simpleName
    /**
     * Makes sure the chunk buffer and native detector are created only once, even if the codec
     * reports the format again.
     */
    var formatInitialized = false
    /**
     * Holds exactly one chunk. It stays null until the first output format arrives, and
     * onOutputBufferAvailable dereferences it with !!, so output must not be handled before that.
     */
    var pcmBuffer: ByteBuffer? = null
    var bytesRead: Int = 0
    var outputBytes: Int = 0
    var audioProcess: AudioProcess? = null
    var tempoInterface: AudioProcess.TempoInterface? = null
    /**
     * Number of full chunks handed to DetectBpm; each beat's time is derived from it.
     */
    var chunkCount: Int = 0

    @MainThread
    @Throws(IOException::class)
    fun detectBeats(file: File, emitter: ObservableEmitter<Array<Long>>) {
        val mediaExtractor = MediaExtractor()
        mediaExtractor.setDataSource(file.absolutePath)
        var trackCount = mediaExtractor.trackCount

        var mediaCodec: MediaCodec? = null
        // Only the first track whose MIME type contains "audio" is selected and decoded, and later
        // audio tracks are ignored.
        for (i in 0 until trackCount) {
            val format = mediaExtractor.getTrackFormat(i)
            val mime = format.getString(MediaFormat.KEY_MIME)!!
            if (mime.contains("audio")) {
                mediaExtractor.selectTrack(i)
                mediaCodec = MediaCodec.createDecoderByType(mime)
                mediaCodec.configure(format, null, null, 0)
                break
            }
        }
        // With no audio track, the extractor is released and the emitter fails instead of the
        // codec starting.
        if (mediaCodec == null) {
            mediaExtractor.release()
            emitter.onError(Exception("mediaCodec cannot be null"))
            return
        }
        var inputEnded = false
        mediaCodec.setCallback(object : MediaCodec.Callback() {
            override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
                val outputBuffer = codec.getOutputBuffer(index)!!
                outputBuffer.position(info.offset)
                outputBuffer.limit(info.offset + info.size)
                // The bytes are copied out first because releaseOutputBuffer hands the buffer back
                // to the codec.
                var data = ByteArray(info.size)
                outputBuffer.get(data)
                codec.releaseOutputBuffer(index, false)
                outputBytes += data.size

                val buffer = pcmBuffer!!
                var srcPos = 0
                var copyTemp: Int
                // Slices the decoded bytes into the chunk buffer, so one output buffer can
                // complete several chunks or none, and a partial chunk carries over to the next
                // callback. For example, with 1764-byte chunks, 4096 bytes complete two chunks and
                // leave 568 pending. Bytes still pending at end of stream are never passed to
                // DetectBpm.
                while (srcPos < data.size) {
                    // Capacity minus position is the free room, because the limit equals the
                    // capacity after allocate or clear.
                    copyTemp = Math.min(data.size - srcPos, buffer.capacity() - buffer.position())
                    buffer.put(data, srcPos, copyTemp)
                    srcPos += copyTemp
                    if (buffer.position() == buffer.limit()) {
                        buffer.flip()
                        val copy = ByteArray(buffer.capacity())
                        buffer.get(copy)
                        chunkCount++
                        val result = tempoInterface!!.DetectBpm(copy)
                        // Only a DetectBpm result of 1 records a beat. With 10 ms chunks, chunk 5
                        // gives 50, which is that chunk's end in milliseconds.
                        if (result == 1) {
                            beats.add(10L * chunkCount)
                        }
                        buffer.clear()
                    }
                }
                // The end-of-stream output stops and releases the codec, extractor and native
                // detector, then emits all beats and completes.
                if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    codec.stop()
                    codec.release()
                    mediaExtractor.release()
                    tempoInterface?.ReleaseNative()
                    emitter.onNext(beats.toTypedArray())
                    emitter.onComplete()
                }

            }

            override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
                // Once end of stream has been queued, any further input buffers are left unqueued.
                if (inputEnded) {
                    return
                }
                val inputBuffer = codec.getInputBuffer(index)!!
                inputBuffer.clear()
                val readSampleData = mediaExtractor.readSampleData(inputBuffer, 0)
                mediaExtractor.advance()
                // End of input, when readSampleData returns no data, queues the end-of-stream flag
                // so the codec drains its remaining output.
                if (readSampleData <= 0) {
                    inputEnded = true
                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                } else {
                    codec.queueInputBuffer(index, 0, readSampleData, 0, 0)
                }
                bytesRead += readSampleData
            }

            override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
                Log.d(logTag, " onOutputFormatChanged")
                if (formatInitialized) {
                    return
                }
                formatInitialized = true
                val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                // Bytes per sample come from the PCM encoding key on API 24 and later when that
                // key is present; otherwise 16-bit is assumed. Example: 44100 Hz stereo 16-bit
                // gives 44100 * 2 * 2 / 100 = 1764 bytes per chunk.
                val bytePerSample = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                        format.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                    bytesPerSample(format.getInteger(MediaFormat.KEY_PCM_ENCODING))
                } else {
                    bytesPerSample(AudioFormat.ENCODING_PCM_16BIT)
                }
                // 每块缓冲 10ms 的 PCM 数据
                val detectSize = sampleRate * channels * bytePerSample / 100
                // The native tempo interface gets the same sample rate and channel count that
                // sized the chunks.
                audioProcess = AudioProcess()
                tempoInterface = audioProcess!!.TempoInterface(sampleRate, channels)
                pcmBuffer = ByteBuffer.allocate(detectSize)
            }

            // Releases the codec, extractor and detector, then reports through tryOnError, which
            // does not throw if the subscriber has already disposed.
            override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
                e.printStackTrace()
                Log.d(logTag, " onError")
                codec.release()
                mediaExtractor.release()
                tempoInterface?.ReleaseNative()
                emitter.tryOnError(e)
            }

        })
        // Returns right after starting, so the emitter is completed later from the callbacks, not
        // by this method.
        mediaCodec.start()
    }

    /**
     * Maps a PCM encoding constant to bytes per sample; any encoding other than 8-bit or float
     * counts as 2 bytes.
     */
    private fun bytesPerSample(encoding: Int): Int = when (encoding) {
        AudioFormat.ENCODING_PCM_8BIT -> 1
        AudioFormat.ENCODING_PCM_FLOAT -> 4
        else -> 2
    }

}
