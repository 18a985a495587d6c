/*
 * Holds process-wide default configs and hands out the encode config as a fresh shallow copy, so
 * callers can change their copy without touching the shared instance.
 */
package com.velbeno.ringtone.parts.params;

public final class EncodeConfigProvider {
    private static DecodeConfig decodeConfig = new DecodeConfig();
    private static EncodeConfig encodeConfig = new EncodeConfig();
    private static PhotoMovieEncodeConfig photoMovieConfig = new PhotoMovieEncodeConfig();

    public static EncodeConfig getEncodeConfig() {
        // Recreates the default if the static field is ever null.
        if (encodeConfig == null) {
            encodeConfig = new EncodeConfig();
        }
        if (encodeConfig == null) {
            encodeConfig = new EncodeConfig();
        }
        return encodeConfig.clone();
    }
}
