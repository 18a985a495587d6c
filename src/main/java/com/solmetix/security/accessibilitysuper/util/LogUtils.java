/*
 * Writes error logs through android.util.Log, but only while the public enabled flag is true.
 */
package com.solmetix.security.accessibilitysuper.util;

import android.util.Log;

public final class LogUtils {
	public static boolean enabled = true;

	public static void logError(String tag, String message) {
		if (enabled) {
			Log.e(tag, message);
		}

	}
}
