/*
 * Supplies the non-null app id and Context that AuthManager uses.
 */
package com.kwai.middleware.authcore;

import android.content.Context;
import android.support.annotation.NonNull;

public interface AuthContextProvider {
    @NonNull
    String getAppId();
    @NonNull
    Context getContext();
}
