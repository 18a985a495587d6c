/*
 * Lists four YUV layouts with fixed codes 0 to 3, which the decoder wrapper's getOutputColorFormat
 * returns.
 */
package com.kwai.video.editorsdk2.mediacodec;

public class ColorFormats {
    public enum ColorFormat {
        COLOR_FormatI420(0),
        COLOR_FormatYV12(1),
        COLOR_FormatNV21(2),
        COLOR_FormatNV12(3);

        private int value;
        ColorFormat(int format) { value = format; }
        public final int getValue() { return this.value; }
        /**
         * Gives the code as a decimal string, so COLOR_FormatNV12 prints as "3".
         */
        public final String toString() { return value + ""; }
    }
}
