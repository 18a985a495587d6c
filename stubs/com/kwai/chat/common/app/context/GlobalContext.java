// Stand-in for the Kwai chat SDK's application-context holder
// (com.kwai.chat.common.app.context.GlobalContext), reached under three package names.
package com.kwai.chat.common.app.context;

import android.content.Context;

public final class GlobalContext {
    private static Context context;

    private GlobalContext() {
    }

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
