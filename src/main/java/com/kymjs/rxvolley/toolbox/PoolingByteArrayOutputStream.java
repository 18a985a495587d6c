/*
 * Collects written bytes like a ByteArrayOutputStream, but every backing array is borrowed from a
 * ByteArrayPool. Growing borrows a larger array, copies the bytes across and returns the old one;
 * close and finalize give the current array back.
 */
package com.kymjs.rxvolley.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {

    private final ByteArrayPool mPool;

    private static final int DEFAULT_SIZE = 256;

    public PoolingByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_SIZE);
    }

    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        mPool = pool;
        // Requests never go below DEFAULT_SIZE, so a size of 100 still asks the pool for 256
        // bytes.
        buf = mPool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    @Override
    public void close() throws IOException {
        mPool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    protected void finalize() {
        mPool.returnBuf(buf);
    }

    private void expand(int i) {
        if (count + i <= buf.length) {
            return;
        }
        // Asks for twice the needed total, so with 200 bytes held and 100 more coming the pool is
        // asked for 600; write calls this before the inherited write, so that write already has
        // room.
        byte[] newBuf = mPool.getBuf((count + i) * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        mPool.returnBuf(buf);
        buf = newBuf;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        expand(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        expand(1);
        super.write(oneByte);
    }

}
