// Stand-in for the Yoda web container SDK: sends container events ("resume", "pause",
// "physical-back-button", "top-bar-button-click", ...) to a page that listens to their type.
package com.kwai.yoda.event;

import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class WebEventDispatcher {
    private static final WebEventDispatcher INSTANCE = new WebEventDispatcher();
    private final Map<WebView, Set<String>> listened = new WeakHashMap<>();

    public static WebEventDispatcher get() {
        return INSTANCE;
    }

    public synchronized void addListener(WebView webView, String type) {
        Set<String> types = listened.get(webView);
        if (types == null) {
            listened.put(webView, types = new HashSet<>());
        }
        types.add(type);
    }

    public synchronized void removeListener(WebView webView, String type) {
        Set<String> types = listened.get(webView);
        if (types != null) {
            types.remove(type);
        }
    }

    public synchronized void dispatchEvent(WebView webView, String type, String data) {
        Set<String> types = webView == null ? null : listened.get(webView);
        if (types == null || !types.contains(type)) {
            return;
        }
        webView.evaluateJavascript("window.dispatchEvent(new CustomEvent(" + JSONObject.quote(type)
                + ", {detail: " + JSONObject.quote(data == null ? "" : data) + "}))", null);
    }
}
