/*
 * Lets JavaScript in a WebView report pages, element shows and tasks to Kanas, and answers each
 * call through a named JavaScript callback. Each bridge method gives its JSON string to
 * parseAndDispatch. That method reads the callback name, parses the full payload into the matching
 * Js type and hands it to a static report method. The report method builds a Page, Element or Task
 * and forwards it to Kanas.get(). The answer is result 1 on success, or 412 with a trimmed stack
 * trace on failure, and is sent by callJs as a javascript: URL loaded into the WebView.
 */
package com.kwai.kanas;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.Task;
import com.kwai.kanas.js.JsElement;
import com.kwai.kanas.js.JsPage;
import com.kwai.kanas.js.JsParams;
import com.kwai.kanas.js.JsResult;
import com.kwai.kanas.js.JsTask;
import com.kwai.kanas.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * H5和Native交互的Kanas接口。
 */
public class KanasJsInterface {
    /**
     * JS接口名
     */
    public static final String NAME = "Kanas";

    /**
     * One shared Gson instance serves every parse and every answer serialisation.
     */
    private static final Gson gson = new Gson();

    /**
     * Accepts only dotted identifier paths, e.g. "Bridge.onDone" or "_cb$1"; something like
     * "cb();x" or "1cb" fails, and callJs then drops the answer.
     */
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    private WebView webView;

    public KanasJsInterface(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void setCurrentPage(@NonNull String json) {
        parseAndDispatch(json, JsPage.class, KanasJsInterface::reportPage);
    }

    private static void reportPage(JsPage jsPage) {
        // Page and content objects are serialised back to JSON strings because the builder takes
        // string params and details.
        Page page = Page.builder()
                .name(jsPage.page)
                .status(jsPage.status)
                .params(JsonUtils.toJsonString(jsPage.pageParams))
                .details(JsonUtils.toJsonString(jsPage.content))
                .pageType(2)
                .build();
        Kanas.get().setCurrentPage(page);
    }

    @JavascriptInterface
    public void showElement(@NonNull String json) {
        parseAndDispatch(json, JsElement.class, KanasJsInterface::reportElement);
    }

    private static void reportElement(JsElement jsElement) {
        Element element = Element.builder()
                .action(jsElement.action)
                .params(JsonUtils.toJsonString(jsElement.elementParams))
                .details(JsonUtils.toJsonString(jsElement.content))
                .build();
        Kanas.get().addElementShowEvent(element);
    }

    @JavascriptInterface
    public void addTask(@NonNull String json) {
        parseAndDispatch(json, JsTask.class, KanasJsInterface::reportTask);
    }

    private static void reportTask(JsTask jsTask) {
        Task task = Task.builder()
                .action(jsTask.action)
                .type(jsTask.taskType)
                .status(jsTask.status)
                .operationType(jsTask.operationType)
                .sessionId(jsTask.sessionId)
                .params(JsonUtils.toJsonString(jsTask.elementParams))
                .details(JsonUtils.toJsonString(jsTask.content))
                .build();
        Kanas.get().addTaskEvent(task);
    }

    /**
     * An exception thrown from invoke is caught in parseAndDispatch and reported to the callback
     * as an error.
     */
    private interface JsHandler<T> {
        void invoke(T object);
    }

    private void reportError(@Nullable String callback, Throwable throwable) {
        if (callback == null) {
            return;
        }
        JsResult result = new JsResult();
        result.result = 412;
        String msg = Log.getStackTraceString(throwable);
        // Caps the message at 1000 characters, so a 5000-character stack trace is cut to its first
        // 1000.
        msg = msg == null ? "" : msg.substring(0, Math.min(1000, msg.length()));
        result.error_msg = msg;
        callJs(callback, result);
    }

    private <T extends JsParams> void parseAndDispatch(@NonNull String json, Type type, @NonNull JsHandler<T> handler) {
        JsParams params;
        try {
            // This lenient first parse only extracts the callback, so a payload whose fields fail
            // the typed parse can still be answered with an error.
            params = gson.fromJson(json, JsParams.class);
        } catch (JsonSyntaxException e) {
            params = null;
        }
        String callback = params == null ? null : params.callback;
        if (callback == null) {
            Log.e("KanasJsInterface", "Missing callback function: " + json);
        }

        try {
            // Gson returns null for empty input such as "", so the null check turns that case into
            // a syntax error.
            T t = gson.fromJson(json, type);
            if (t == null) {
                throw new JsonSyntaxException(json);
            }
            handler.invoke(t);
            // Without a callback the event is still reported; only the answer is skipped.
            if (callback != null) {
                // Send an ok result to JavaScript.
                JsResult result = new JsResult();
                result.result = 1;
                callJs(callback, result);
            }
        } catch (JsonSyntaxException e) {
            Log.e("KanasJsInterface", "Invalid parameter format: " + json);
            reportError(callback, e);
        } catch (Throwable throwable) {
            Log.e("KanasJsInterface", "Unhandled exception : ", throwable);
            reportError(callback, throwable);
        }
    }

    private void callJs(@NonNull String callback, Object object) {
        if (!CALLBACK_NAME.matcher(callback).matches()) {
            Log.e("KanasJsInterface", "Invalid callback function: " + callback);
            return;
        }
        String json = gson.toJson(object);
        final String url = String.format(Locale.US, "javascript:%s(%s)", callback, json);
        // loadUrl is posted to the view rather than called directly, because bridge methods are
        // invoked off the UI thread.
        webView.post(() -> webView.loadUrl(url));
    }
}
