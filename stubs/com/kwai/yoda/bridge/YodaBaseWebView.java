// Stand-in for the Yoda web container SDK's base web view: the launch model, the page's runtime
// state, the web clients and managers handed in by the host, and the JS bridge "__yodaBridge__"
// that routes page calls (namespace, command, params, callback) to registered bridge functions.
package com.kwai.yoda.bridge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.kwai.yoda.function.BridgeFunction;
import com.kwai.yoda.hybrid.HybridSecurityPolicyChecker;
import com.kwai.yoda.interfaces.ClientProvider;
import com.kwai.yoda.interfaces.IYodaWebViewActivity;
import com.kwai.yoda.interfaces.YodaWebViewInterface;
import com.kwai.yoda.model.LaunchModel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class YodaBaseWebView extends WebView implements YodaWebViewInterface {
    protected ClientProvider mClientProvider;
    protected IYodaWebViewActivity mManagerProvider;
    protected final JavascriptBridge mJavascriptBridge = new JavascriptBridge();
    private final RunTimeState mRunTimeState = new RunTimeState();
    private LaunchModel mLaunchModel;
    private Activity mActivity;
    private HybridSecurityPolicyChecker mSecurityPolicyChecker;
    boolean mPageLoadFinished;

    public YodaBaseWebView(Context context) {
        super(context);
        initLoadingProgressbar();
    }

    public YodaBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadingProgressbar();
    }

    public YodaBaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoadingProgressbar();
    }

    protected abstract void initLoadingProgressbar();

    public void setClientProvider(ClientProvider clientProvider) {
        mClientProvider = clientProvider;
    }

    public void setManagerProvider(IYodaWebViewActivity managerProvider) {
        mManagerProvider = managerProvider;
    }

    public void attachToWebViewActivity(Activity activity) {
        mActivity = activity;
    }

    public void setSecurityPolicyChecker(HybridSecurityPolicyChecker checker) {
        mSecurityPolicyChecker = checker;
    }

    public LaunchModel getLaunchModel() {
        return mLaunchModel;
    }

    public void setLaunchModel(LaunchModel launchModel) {
        mLaunchModel = launchModel;
    }

    public RunTimeState getRunTimeState() {
        return mRunTimeState;
    }

    public boolean getPageLoadFinished() {
        return mPageLoadFinished;
    }

    public JavascriptBridge getJavascriptBridge() {
        return mJavascriptBridge;
    }

    protected void addSystemFunction(String namespace, String command, BridgeFunction function) {
        mJavascriptBridge.registerFunction(namespace, command, function);
    }

    /** What the page set for itself while it runs (back key, status bar, title bar buttons). */
    public static class RunTimeState {
        private String physicalBackBehavior = "default";
        private String statusBarPosition;
        private String statusBarTextColor;
        private final Map<String, JSONObject> titleButtonInfoMap = new HashMap<>();

        public String getPhysicalBackBehavior() {
            return physicalBackBehavior;
        }

        public void setPhysicalBackBehavior(String behavior) {
            physicalBackBehavior = behavior;
        }

        public String getStatusBarPosition() {
            return statusBarPosition;
        }

        public void setStatusBarPosition(String position) {
            statusBarPosition = position;
        }

        public String getStatusBarTextColor() {
            return statusBarTextColor;
        }

        public void setStatusBarTextColor(String color) {
            statusBarTextColor = color;
        }

        public void addTitleButtonInfoMap(String positionId, JSONObject info) {
            titleButtonInfoMap.put(positionId, info);
        }
    }

    /** The object the page sees as window.__yodaBridge__. */
    public class JavascriptBridge {
        private final Map<String, BridgeFunction> functions = new HashMap<>();

        public void registerFunction(String namespace, String command, BridgeFunction function) {
            functions.put(namespace + "." + command, function);
        }

        @JavascriptInterface
        public void invoke(final String namespace, final String command, final String params,
                final String callbackId) {
            final BridgeFunction function = functions.get(namespace + "." + command);
            post(new Runnable() {
                @Override
                public void run() {
                    if (function == null || (mSecurityPolicyChecker != null
                            && !mSecurityPolicyChecker.isAllowed(getUrl()))) {
                        BridgeFunction.callBackError(YodaBaseWebView.this, callbackId,
                                "no function " + namespace + "." + command);
                        return;
                    }
                    try {
                        function.handle(namespace, command, params, callbackId);
                    } catch (Exception e) {
                        BridgeFunction.callBackError(YodaBaseWebView.this, callbackId, String.valueOf(e.getMessage()));
                    }
                }
            });
        }
    }
}
