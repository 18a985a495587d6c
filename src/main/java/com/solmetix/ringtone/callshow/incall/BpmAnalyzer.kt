/*
 * Decodes the first audio track of a file with a MediaCodec in asynchronous mode and reports the
 * times at which a native tempo detector signals a beat. The input callback feeds compressed
 * samples from the extractor, the output callback cuts decoded PCM into chunks of 10 ms of audio,
 * and each chunk goes to DetectBpm. The format-change callback has to run first, because it builds
 * the tempo detector and the chunk buffer that the output callback uses. When the end-of-stream
 * flag reaches the output side, everything is released and the collected times are emitted once,
 * then completion follows; decoder errors release the same resources and fail the emitter.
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
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

class BpmAnalyzer {

    private val tag = javaClass.simpleName

    private var audioProcess: AudioProcess? = null
    private var tempo: AudioProcess.TempoInterface? = null
    private var pcmBuffer: ByteBuffer? = null

    private var formatConfigured = false
    private var inputEnded = false
    /**
     * Beat times in milliseconds, always multiples of 10, because they come from the chunk count
     * rather than from presentation timestamps.
     */
    private val beatTimes = ArrayList<Long>()

    private var inputBytes = 0 //解码输入数据大小
    private var outputBytes = 0 //解码输出数据大小
    private var chunkCount = 0

    /**
     * bpm跳动时间提取
     */
    @MainThread
    @Throws(IOException::class)
    fun detectBeats(file: File, observer: io.reactivex.ObservableEmitter<Array<Long>>) {
        // Assigned inside the extractor setup block; it stays null when no track has a MIME type
        // containing "audio".
        var mediaCodec: MediaCodec? = null
        val mediaExtractor = MediaExtractor().apply {
            setDataSource(file.absolutePath)
            for (index in 0 until trackCount) {
                val trackFormat = getTrackFormat(index)
                val mime = trackFormat.getString(MediaFormat.KEY_MIME)!!
                // Only the first matching track is selected and decoded, since the loop breaks
                // right after it.
                if (mime.contains("audio")) {
                    selectTrack(index)
                    mediaCodec = MediaCodec.createDecoderByType(mime).also {
                        it.configure(trackFormat, null, null, 0)
                    }
                    break
                }
            }
        }
        // Without an audio track the extractor is released and the emitter fails instead of a
        // decoder being started.
        if (mediaCodec == null) {
            mediaExtractor.release()
            observer.onError(Exception("mediaCodec cannot be null"))
            return
        }
        mediaCodec!!.setCallback(object : MediaCodec.Callback() {
            override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
                // Once end of stream has been queued, any further input buffers are left unqueued.
                if (inputEnded) return
                val buffer = codec.getInputBuffer(index)!!
                buffer.clear()
                val sampleSize = mediaExtractor.readSampleData(buffer, 0)
                mediaExtractor.advance()
                // The first empty read queues the end of stream; once the decoder is drained the
                // output side releases the codec and emits the beat times.
                if (sampleSize <= 0) {
                    inputEnded = true
                    codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                } else {
                    // Every sample is queued with timestamp 0; beat times are counted from chunks,
                    // so timestamps are not needed.
                    codec.queueInputBuffer(index, 0, sampleSize, 0L, 0)
                }
                inputBytes += sampleSize
            }

            override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
                val buffer = codec.getOutputBuffer(index)!!
                buffer.position(info.offset)
                buffer.limit(info.offset + (info.size))
                val samples = ByteArray(info.size)
                buffer.get(samples)
                // The decoded bytes are copied out first, so the buffer can go back to the codec
                // right away.
                codec.releaseOutputBuffer(index, false)

                outputBytes += samples.size
                // Allocated in onOutputFormatChanged, which has to have run before the first
                // output buffer arrives.
                val byteBuffer = pcmBuffer!!
                var start = 0
                // Splits each output across chunk boundaries: 4096 bytes into an empty 1764-byte
                // buffer fill two chunks and leave 568 bytes waiting for the next output. A
                // partial chunk left at end of stream is never passed to DetectBpm.
                while (start < samples.size) {
                    val remain = samples.size - start
                    val capacity = byteBuffer.capacity()
                    val position = byteBuffer.position()
                    val available = capacity - position
                    val length = Math.min(remain, available)

                    byteBuffer.put(samples, start, length)
                    start += length

                    // After clear the limit equals the capacity, so this holds only for a
                    // completely filled chunk.
                    if (byteBuffer.position() == byteBuffer.limit()) {
                        byteBuffer.flip()
                        val data = ByteArray(byteBuffer.capacity())
                        byteBuffer.get(data)

                        // Counting before detection gives the chunk's end time, so a beat on the
                        // third chunk is recorded at 30 ms.
                        chunkCount++
                        if (tempo!!.DetectBpm(data) == 1) {
                            beatTimes.add(chunkCount * 10L)
                        }

                        byteBuffer.clear()
                    }
                }
                // Teardown and emission happen on the output side, so every decoded buffer before
                // the flag has already been chunked.
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    codec.stop()
                    codec.release()
                    mediaExtractor.release()
                    tempo?.ReleaseNative()
                    observer.onNext(beatTimes.toTypedArray())
                    observer.onComplete()
                }
            }

            override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
                Log.d(tag, " onOutputFormatChanged")
                // Later format changes are ignored, so the detector and chunk size set for the
                // first format stay in use.
                if (!formatConfigured) {
                    formatConfigured = true
                    val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    val channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                    // The PCM encoding is mapped to bytes per sample below.
                    // For example, 44100 Hz stereo gives 2 * 88200 / 100 = 1764 bytes, which is 10
                    // ms.
                    val pcmEncoding = if (Build.VERSION.SDK_INT >= 24 && format.containsKey(MediaFormat.KEY_PCM_ENCODING)) format.getInteger(MediaFormat.KEY_PCM_ENCODING) else AudioFormat.ENCODING_PCM_16BIT
                    // Any encoding other than 8-bit or float counts as two bytes, including the
                    // 16-bit default used below API 24 or when the key is missing. A mono 22050 Hz
                    // 16-bit stream gives 2 * 22050 / 100 = 441 bytes per chunk.
                    val bytesPerSample = when (pcmEncoding) {
                        AudioFormat.ENCODING_PCM_8BIT -> 1
                        AudioFormat.ENCODING_PCM_FLOAT -> 4
                        else -> 2
                    }

                    //每次送入DetectBpm的数据块大小
                    val buffInfoSize = bytesPerSample * (sampleRate * channelCount) / 100

                    // The detector gets the decoded stream's sample rate and channel count, which
                    // matches the chunk size computed above.
                    audioProcess = AudioProcess()
                    tempo = audioProcess!!.TempoInterface(sampleRate, channelCount)
                    pcmBuffer = ByteBuffer.allocate(buffInfoSize)
                }
            }

            override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
                e.printStackTrace()
                Log.d(tag, " onError")
                codec.release()
                mediaExtractor.release()
                tempo?.ReleaseNative()
                // tryOnError delivers the failure only while the emitter is still active and
                // returns false otherwise, instead of routing it to the global error handler.
                observer.tryOnError(e)
            }
        })
        // Returns right after starting; the callbacks then drive the decode, and results reach the
        // observer later.
        mediaCodec!!.start()
    }
}
