// Stand-in for the video editor SDK's project model (com.kwai.video.editorsdk2.model.nano.EditorSdk2):
// the messages the edit pages build and read. A project is a list of track assets (a media file and
// the time range to use of it); it serializes as a protobuf-nano message so it can be copied.
package com.kwai.video.editorsdk2.model.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class EditorSdk2 {
    private EditorSdk2() {
    }

    /** A range in seconds. */
    public static final class TimeRange extends MessageNano {
        public double start;
        public double duration;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeDouble(1, start);
            output.writeDouble(2, duration);
        }

        @Override
        protected int computeSerializedSize() {
            return CodedOutputByteBufferNano.computeDoubleSize(1, start)
                    + CodedOutputByteBufferNano.computeDoubleSize(2, duration);
        }

        @Override
        public TimeRange mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) return this;
                if (tag == 9) start = input.readDouble();
                else if (tag == 17) duration = input.readDouble();
                else if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }

    public static final class Color extends MessageNano {
        public float red;
        public float green;
        public float blue;
        public float alpha;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeFloat(1, red);
            output.writeFloat(2, green);
            output.writeFloat(3, blue);
            output.writeFloat(4, alpha);
        }

        @Override
        protected int computeSerializedSize() {
            return 4 * CodedOutputByteBufferNano.computeFloatSize(1, 0f);
        }

        @Override
        public Color mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) return this;
                if (tag == 13) red = input.readFloat();
                else if (tag == 21) green = input.readFloat();
                else if (tag == 29) blue = input.readFloat();
                else if (tag == 37) alpha = input.readFloat();
                else if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }

    /** One stream of a probed media file. */
    public static final class ProbedStream {
        public String mime;
        public int width;
        public int height;
        public int rotation;
    }

    /** What a media file holds: its length in seconds and its streams. */
    public static final class ProbedFile {
        public double duration;
        public int nbStreams;
        public int videoStreamIndex = -1;
        public int audioStreamIndex = -1;
        public ProbedStream[] streams = new ProbedStream[0];
    }

    /** A media file on the timeline and the part of it used (the whole file when clippedRange is null). */
    public static final class TrackAsset extends MessageNano {
        public String assetPath = "";
        public TimeRange clippedRange;
        /** Filled when the asset is opened; not serialized. */
        public ProbedFile probedAssetFile;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, assetPath);
            if (clippedRange != null) output.writeMessage(2, clippedRange);
        }

        @Override
        protected int computeSerializedSize() {
            return CodedOutputByteBufferNano.computeStringSize(1, assetPath)
                    + (clippedRange != null ? CodedOutputByteBufferNano.computeMessageSize(2, clippedRange) : 0);
        }

        @Override
        public TrackAsset mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) return this;
                if (tag == 10) assetPath = input.readString();
                else if (tag == 18) input.readMessage(clippedRange = new TimeRange());
                else if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }

    public static final class VideoEditorProject extends MessageNano {
        public TrackAsset[] trackAssets = new TrackAsset[0];
        public Color marginColor;
        public Color paddingColor;

        public static VideoEditorProject parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new VideoEditorProject(), data);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            for (TrackAsset asset : trackAssets) output.writeMessage(1, asset);
            if (marginColor != null) output.writeMessage(2, marginColor);
            if (paddingColor != null) output.writeMessage(3, paddingColor);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            for (TrackAsset asset : trackAssets) size += CodedOutputByteBufferNano.computeMessageSize(1, asset);
            if (marginColor != null) size += CodedOutputByteBufferNano.computeMessageSize(2, marginColor);
            if (paddingColor != null) size += CodedOutputByteBufferNano.computeMessageSize(3, paddingColor);
            return size;
        }

        @Override
        public VideoEditorProject mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) return this;
                if (tag == 10) {
                    TrackAsset asset = new TrackAsset();
                    input.readMessage(asset);
                    TrackAsset[] grown = java.util.Arrays.copyOf(trackAssets, trackAssets.length + 1);
                    grown[trackAssets.length] = asset;
                    trackAssets = grown;
                } else if (tag == 18) input.readMessage(marginColor = new Color());
                else if (tag == 26) input.readMessage(paddingColor = new Color());
                else if (!WireFormatNano.parseUnknownField(input, tag)) return this;
            }
        }
    }

    public static final class ExportOptions {
        public int width;
        public int height;
        public String x264Params = "";
        public String x264Preset = "";
        /** Writes only the audio of the project. */
        public boolean discardVideoTrackInMediaFile;
        public boolean noFastStart;
    }

    /** A rendered part of the timeline, reported when an export finishes. */
    public static final class RenderRange {
        public double start;
        public double duration;
    }

    public static final class ResourcePathConfig {
        public String photoMovieThemePath = "";
    }

    public static final class AndroidDecoderConfig {
        public String tvdType = "";
        public String cvdType = "";
        public String cvdCacheOn = "";
    }
}
