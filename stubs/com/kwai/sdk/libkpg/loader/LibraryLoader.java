// Stand-in for the KPG image SDK's native library loader (not served): this host has no KPG native
// libraries, so it loads nothing.
package com.kwai.sdk.libkpg.loader;

public final class LibraryLoader {
    public static void loadLibrary(String libraryName) {
    }
}
