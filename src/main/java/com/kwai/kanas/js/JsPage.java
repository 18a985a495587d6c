/*
 * Page payload with a status, a page name, content and page parameters; @Keep preserves the field
 * names.
 */
package com.kwai.kanas.js;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;

@Keep
public final class JsPage extends JsParams {
    public int status;
    public String page;
    public JsonObject content;
    public JsonObject pageParams;
}
