package com.velbeno.ringtone.parts.params;

/**
 * Encode settings for photo movies, read from the "photoMovieEncodeConfig" field of the encode
 * config response. No caller reads a setting yet, so it holds none.
 */
public class PhotoMovieEncodeConfig {
}
