/*
 * Element payload: an action, plus content and element parameters as JsonObjects; @Keep preserves
 * the public field names.
 */
package com.kwai.kanas.js;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;

@Keep
public final class JsElement extends JsParams {
    public String action;
    public JsonObject content;
    public JsonObject elementParams;
}
