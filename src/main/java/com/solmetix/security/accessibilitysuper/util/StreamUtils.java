/*
 * Reads a byte stream fully into a String, with copy moving characters in fixed-size chunks until
 * the end of the stream.
 */
package com.solmetix.security.accessibilitysuper.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {

    public static final void copy(Reader reader, Writer writer, int size) throws IOException {
        char[] buffer = new char[size];
        int count = 0;
        // read returns -1 only at end of stream, and each write passes on just the count of
        // characters actually read.
        while ((count = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, count);
        }
    }

    public static final String readToString(InputStream src) throws IOException {
        StringWriter writer = null;
        String result = "";
        try {
            // available() only sizes the writer's initial buffer; zero or less falls back to 16,
            // and the writer grows as needed.
            int available = src.available();
            if (available <= 0) {
                available = 16;
            }
            writer = new StringWriter(available);
            // InputStreamReader decodes with the platform default charset, and the source stream
            // is left open.
            StreamUtils.copy(new InputStreamReader(src), writer, 1024);
            result = writer.toString();
            return result;
        } finally {
            try {
                if(writer != null){
                    writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
