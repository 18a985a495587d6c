/*
 * Task payload carrying content, a session id, a status, element parameters, an action, and
 * integer direction, task and operation types; @Keep preserves the field names.
 */
package com.kwai.kanas.js;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;

@Keep
public final class JsTask extends JsParams {
    public JsonObject content;
    public String sessionId;
    public int status;
    public JsonObject elementParams;
    public String action;
    public int operationDirection;
    public int taskType;
    public int operationType;
}
