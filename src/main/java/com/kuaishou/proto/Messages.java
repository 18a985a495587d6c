/*
 * Holds two signed 64-bit integers as protobuf fields 1 and 2, in the protobuf-nano style. writeTo
 * and computeSerializedSize both skip a field equal to zero, so a default pair encodes to zero
 * bytes. parseFrom fills a fresh instance through mergeFrom, which reads tags until the input
 * ends.
 */
package com.kuaishou.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface Messages {

    final class Int64Pair extends MessageNano {
        public long first;
        public long second;
        public Int64Pair() {
            this.first = 0L;
            this.second = 0L;
            // -1 marks the serialized size as not yet computed.
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero is omitted because a reader that finds no field leaves it at 0, so the value
            // still round-trips.
            if (this.first != 0) {
                output.writeInt64(1, this.first);
            }
            if (this.second != 0) {
                output.writeInt64(2, this.second);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.first != 0) {
                // The count is tag plus varint, e.g. first = 1 costs 2 bytes; a negative value
                // costs 11.
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.first);
            }
            if (this.second != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.second);
            }
            return size;
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tag 8 is field 1 (varint), tag 16 is field 2 (varint)
                switch (tag) {
                    // A tag of 0 means the input is exhausted.
                    case 0:
                        return this;
                    case 8:
                        // If a tag repeats, the later value overwrites the earlier one.
                        this.first = input.readInt64();
                        break;
                    case 16:
                        this.second = input.readInt64();
                        break;
                    default:
                        // Unknown fields are skipped; a false return, as for an end-group tag,
                        // stops parsing.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static Int64Pair parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Int64Pair(), data);
        }
    }
}
