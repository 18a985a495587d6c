/*
 * Reply object whose result starts at 1 unless set, with an optional error_msg.
 */
package com.kwai.kanas.js;

import android.support.annotation.Keep;

@Keep
public class JsResult {
    public int result = 1;
    public String error_msg;
}
