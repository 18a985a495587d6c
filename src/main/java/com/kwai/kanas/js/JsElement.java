package com.kwai.kanas.js;

import android.support.annotation.Keep;

import com.google.gson.k;

/**
 * Element payload: action plus content and elementParams JSON; callback comes from JsParams.
 */
@Keep
public final class JsElement extends JsParams {
    public String action;
    public k content;
    public k elementParams;
}
