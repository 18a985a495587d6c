/*
 * Static helpers for streams, readers and sockets: closing that swallows IOException, copying
 * bytes or characters through 4096-element buffers, reading a whole stream into a String, and
 * writing a String's bytes in a charset. A static initializer records the file separator and
 * captures the line separator by printing an empty line into an in-memory writer.
 */
package com.lsjwzh.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.Charset;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.output.StringBuilderWriter;

public final class IoUtils {
    public static final char SEPARATOR;

    static {
        SEPARATOR = File.separatorChar;
        // println writes the platform line separator into the buffer, so reading the buffer back
        // gives exactly that string.
        StringBuilderWriter buf = new StringBuilderWriter(4);
        PrintWriter out = new PrintWriter(buf);
        out.println();
        LINE_SEPARATOR = buf.toString();
        out.close();
    }

    /**
     * The system line separator string.
     */
    public static final String LINE_SEPARATOR;

    /**
     * Input and output are shut down in separate try blocks, so a failure in one still lets the
     * other and close run. Shutdown errors are printed; close errors are ignored.
     */
    public static void closeSocket(Socket socket) {
        try {
            if (!socket.isInputShutdown()){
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
            }
        }
    }

    public static void closeQuietly(Reader input) {
        // The cast selects the Closeable overload; without it the call would resolve to this same
        // method and recurse.
        closeQuietly((Closeable) input);
    }

    public static void closeQuietly(InputStream input) {
        closeQuietly((Closeable) input);
    }

    public static void closeQuietly(OutputStream output) {
        closeQuietly((Closeable) output);
    }

    /**
     * Null is ignored, and an IOException from close is dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null){
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Commons IO's Charsets.toCharset turns a null charset into the platform default. Reads to end
     * of stream and does not close the stream.
     */
    public static String readToString(InputStream inputStream, Charset charset) throws IOException {
        StringBuilderWriter sw = new StringBuilderWriter();
        copyChars(new InputStreamReader(inputStream, Charsets.toCharset(charset)),
                sw, new char[4096]);
        return sw.toString();
    }

    /**
     * A null string writes nothing. The stream is neither flushed nor closed.
     */
    public static void writeString(String sb, OutputStream outputStream, Charset charset) throws IOException {
        if (sb != null) {
            outputStream.write(sb.getBytes(Charsets.toCharset(charset)));
        }
    }

    /**
     * The count is a long so it cannot overflow during the loop; after copying 3 GB it is above
     * the int limit and the method returns -1.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        int n;

        for (; -1 != (n = input.read(buffer)); count += n) {
            output.write(buffer, 0, n);
        }

        // -1 when the byte count does not fit into an int
        return count > 2147483647L?-1:(int) count;
    }

    /**
     * The caller's buffer length bounds each read. The character total is returned as a long.
     */
    private static long copyChars(Reader input, Writer output, char[] buffer) throws IOException {
        long count;
        int n;
        for (count = 0; -1 != (n = input.read(buffer)); count += n) {
            output.write(buffer, 0, n);
        }
        return count;
    }

}
