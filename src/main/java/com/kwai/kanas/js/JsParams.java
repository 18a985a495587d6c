package com.kwai.kanas.js;

import android.support.annotation.Keep;

@Keep
public class JsParams {
    /**
     * The callback function name.
     */
    public String callback;
}
