// Stand-in support for the Kuaishou server wire schema (com.kuaishou.* protobuf-nano messages):
// a MessageNano whose public fields are encoded in protobuf wire format with protobuf-javanano,
// field numbers given by the order of the field names.
package com.kuaishou.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class FieldsNano extends MessageNano {
    private static final ConcurrentHashMap<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();

    private static Field[] fields(Class<?> c) {
        Field[] f = FIELDS.get(c);
        if (f == null) {
            List<Field> list = new ArrayList<>();
            for (Field x : c.getFields()) {
                if (!Modifier.isStatic(x.getModifiers()) && x.getDeclaringClass() != MessageNano.class) list.add(x);
            }
            f = list.toArray(new Field[0]);
            Arrays.sort(f, Comparator.comparing(Field::getName));
            FIELDS.put(c, f);
        }
        return f;
    }

    protected FieldsNano() {
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
        Field[] fs = fields(getClass());
        for (int i = 0; i < fs.length; i++) {
            Object v = get(fs[i]);
            if (v == null) continue;
            if (v.getClass().isArray() && !(v instanceof byte[])) {
                for (int j = 0, n = Array.getLength(v); j < n; j++) write(out, i + 1, Array.get(v, j));
            } else if (!isDefault(v)) {
                write(out, i + 1, v);
            }
        }
        super.writeTo(out);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        Field[] fs = fields(getClass());
        for (int i = 0; i < fs.length; i++) {
            Object v = get(fs[i]);
            if (v == null) continue;
            if (v.getClass().isArray() && !(v instanceof byte[])) {
                for (int j = 0, n = Array.getLength(v); j < n; j++) size += sizeOf(i + 1, Array.get(v, j));
            } else if (!isDefault(v)) {
                size += sizeOf(i + 1, v);
            }
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano in) throws IOException {
        Field[] fs = fields(getClass());
        while (true) {
            int tag = in.readTag();
            if (tag == 0) return this;
            int n = WireFormatNano.getTagFieldNumber(tag);
            if (n < 1 || n > fs.length) {
                if (!WireFormatNano.parseUnknownField(in, tag)) return this;
                continue;
            }
            Field f = fs[n - 1];
            Class<?> t = f.getType();
            try {
                if (t.isArray() && t != byte[].class) {
                    Object old = f.get(this);
                    int len = old == null ? 0 : Array.getLength(old);
                    Object grown = Array.newInstance(t.getComponentType(), len + 1);
                    if (old != null) System.arraycopy(old, 0, grown, 0, len);
                    Array.set(grown, len, read(in, t.getComponentType()));
                    f.set(this, grown);
                } else {
                    f.set(this, read(in, t));
                }
            } catch (IllegalAccessException | InstantiationException e) {
                throw new IOException(e);
            }
        }
    }

    private Object get(Field f) {
        try {
            return f.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isDefault(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue() == 0;
        if (v instanceof Boolean) return !(Boolean) v;
        if (v instanceof String) return ((String) v).isEmpty();
        if (v instanceof byte[]) return ((byte[]) v).length == 0;
        return false;
    }

    private static void write(CodedOutputByteBufferNano out, int n, Object v) throws IOException {
        if (v instanceof Integer) out.writeInt32(n, (Integer) v);
        else if (v instanceof Long) out.writeInt64(n, (Long) v);
        else if (v instanceof Boolean) out.writeBool(n, (Boolean) v);
        else if (v instanceof Float) out.writeFloat(n, (Float) v);
        else if (v instanceof Double) out.writeDouble(n, (Double) v);
        else if (v instanceof String) out.writeString(n, (String) v);
        else if (v instanceof byte[]) out.writeBytes(n, (byte[]) v);
        else if (v instanceof MessageNano) out.writeMessage(n, (MessageNano) v);
    }

    private static int sizeOf(int n, Object v) {
        if (v instanceof Integer) return CodedOutputByteBufferNano.computeInt32Size(n, (Integer) v);
        if (v instanceof Long) return CodedOutputByteBufferNano.computeInt64Size(n, (Long) v);
        if (v instanceof Boolean) return CodedOutputByteBufferNano.computeBoolSize(n, (Boolean) v);
        if (v instanceof Float) return CodedOutputByteBufferNano.computeFloatSize(n, (Float) v);
        if (v instanceof Double) return CodedOutputByteBufferNano.computeDoubleSize(n, (Double) v);
        if (v instanceof String) return CodedOutputByteBufferNano.computeStringSize(n, (String) v);
        if (v instanceof byte[]) return CodedOutputByteBufferNano.computeBytesSize(n, (byte[]) v);
        if (v instanceof MessageNano) return CodedOutputByteBufferNano.computeMessageSize(n, (MessageNano) v);
        return 0;
    }

    private static Object read(CodedInputByteBufferNano in, Class<?> t)
            throws IOException, IllegalAccessException, InstantiationException {
        if (t == int.class) return in.readInt32();
        if (t == long.class) return in.readInt64();
        if (t == boolean.class) return in.readBool();
        if (t == float.class) return in.readFloat();
        if (t == double.class) return in.readDouble();
        if (t == String.class) return in.readString();
        if (t == byte[].class) return in.readBytes();
        MessageNano m = (MessageNano) t.newInstance();
        in.readMessage(m);
        return m;
    }

    /** Parses bytes into a new message of the given class. */
    protected static <T extends MessageNano> T parse(T empty, byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(empty, data);
    }
}
