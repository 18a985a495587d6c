/*
 * Keeps static photo-movie encode, encode and decode settings.
 */
package com.velbeno.ringtone.parts.params;

public final class ConfigProvider {
	private static PhotoMovieEncodeConfig photoMovieEncodeConfig = new PhotoMovieEncodeConfig();
	private static EncodeConfig encodeConfig = new EncodeConfig();
	private static DecodeConfig decodeConfig = new DecodeConfig();
	/**
	 * Recreates the shared encode settings if the field is null, then returns its clone() instead
	 * of the shared object.
	 */
	public static EncodeConfig getEncodeConfig() {
		if (encodeConfig == null) {
			encodeConfig = new EncodeConfig();
		}
		if (encodeConfig == null) {
			encodeConfig = new EncodeConfig();
		}
		return encodeConfig.clone();
	}
}
