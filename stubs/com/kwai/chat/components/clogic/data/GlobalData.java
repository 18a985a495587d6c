// Stand-in for the Kwai chat SDK's global data (com.kwai.chat.components.clogic.data.GlobalData):
// the application set by GlobalContext.init.
package com.kwai.chat.components.clogic.data;

import android.content.Context;

import com.kwai.chat.common.app.context.GlobalContext;

public final class GlobalData {
    private GlobalData() {
    }

    public static Context app() {
        return GlobalContext.getContext();
    }
}
