// Stand-in for the KPG image SDK's library set-up (not served): this host has no KPG native decoder,
// so there is nothing to load.
package com.kwai.sdk.libkpg.base;

import android.content.Context;

public final class KpgLib {
    public static void loadLibrary(Context context) {
    }
}
