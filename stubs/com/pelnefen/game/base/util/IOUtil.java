// Stand-in for the Leto mini-game SDK's stream helper (not served).
package com.pelnefen.game.base.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtil {
    private IOUtil() {}

    /** Closes each stream that is not null; a failure to close one does not stop the rest. */
    public static void closeAll(Closeable... streams) {
        for (Closeable c : streams) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
