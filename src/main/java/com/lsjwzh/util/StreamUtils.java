package com.lsjwzh.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.Charset;

import org.apache.commons.io.output.StringBuilderWriter;

/**
 * Operations on streams and sockets.
 */
public final class StreamUtils {

    /**
     * The system-dependent file separator character.
     */
    public static final char FILE_SEPARATOR_CHAR = File.separatorChar;

    /**
     * The system line separator, as written by {@link PrintWriter#println()}.
     */
    public static final String LINE_SEPARATOR;

    static {
        // Takes the separator from what PrintWriter.println really writes, so LINE_SEPARATOR
        // matches text written through a PrintWriter. A capacity of 4 is enough for one separator.
        StringBuilderWriter buf = new StringBuilderWriter(4);
        PrintWriter out = new PrintWriter(buf);
        out.println();
        LINE_SEPARATOR = buf.toString();
        out.close();
    }

    /**
     * Shuts down both directions of the socket and closes it, ignoring errors.
     */
    public static void closeSocketQuietly(Socket socket) {
        try {
            if (!socket.isInputShutdown()) {
                socket.shutdownInput();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (!socket.isOutputShutdown()) {
                socket.shutdownOutput();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                ;
            }
        }
    }

    /**
     * Closes a <code>Reader</code>, ignoring any exception.
     *
     * @param input the Reader to close, may be null or already closed
     */
    static public void closeQuietly(Reader input) {
        closeQuietly((Closeable) input);
    }

    /**
     * Closes an <code>InputStream</code>, ignoring any exception.
     *
     * @param input the InputStream to close, may be null or already closed
     */
    public static void closeQuietly(InputStream input) {
        closeQuietly((Closeable) input);
    }

    /**
     * Closes an <code>OutputStream</code>, ignoring any exception.
     *
     * @param output the OutputStream to close, may be null or already closed
     */
    public static void closeQuietly(OutputStream output) {
        closeQuietly((Closeable) output);
    }

    /**
     * Closes a <code>Closeable</code>, ignoring any exception.
     *
     * @param closeable the object to close, may be null or already closed
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
        }
    }

    /**
     * Writes chars from a <code>String</code> to bytes on an
     * <code>OutputStream</code> using the given charset.
     *
     * @param data     the <code>String</code> to write, null ignored
     * @param output   the <code>OutputStream</code> to write to
     * @param encoding the charset to use, null means platform default
     * @throws NullPointerException if output is null
     * @throws IOException          if an I/O error occurs
     */
    public static void writeString(String data, OutputStream output, Charset encoding)
            throws IOException {
        // The whole string is encoded into one byte array and written with a single call.
        if (data != null) {
            output.write(data.getBytes(org.apache.commons.io.Charsets.toCharset(encoding)));
        }
    }

}
