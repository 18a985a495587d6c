/*
 * A WebView that every constructor sets up the same way: it applies fixed web settings, exposes a
 * JavaScript bridge object and registers the built-in native functions that page scripts call by
 * namespace and name. It also draws a thin loading bar whose visibility and color come from the
 * launch model, keeps that bar at the visible top edge while scrolling, and installs chrome and
 * view clients taken from a ClientProvider or created as defaults. Construction reads YodaBridge's
 * config, so Yoda.initConfig must run before any instance is created, or getConfig() returns null
 * and the field access throws.
 */
package com.kwai.yoda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.chat.components.utils.NetworkUtils;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.bridge.WebChromeClientBridge;
import com.kwai.yoda.bridge.WebViewClientBridge;
import com.kwai.yoda.function.AddEventListenerFunction;
import com.kwai.yoda.function.BackOrCloseFunction;
import com.kwai.yoda.function.CheckAppInstalledFunction;
import com.kwai.yoda.function.CloseWebViewFunction;
import com.kwai.yoda.function.DispatchEventFunction;
import com.kwai.yoda.function.GetAppInfoFunction;
import com.kwai.yoda.function.GetDeviceInfoFunction;
import com.kwai.yoda.function.GetLaunchParamsFunction;
import com.kwai.yoda.function.GetLocationFunction;
import com.kwai.yoda.function.GetNetworkTypeFunction;
import com.kwai.yoda.function.LaunchAppFunction;
import com.kwai.yoda.function.OpenWebViewFunction;
import com.kwai.yoda.function.RemoveEventListenerFunction;
import com.kwai.yoda.function.RemoveTopBarButtonFunction;
import com.kwai.yoda.function.SetClientLogFunction;
import com.kwai.yoda.function.SetPhysicalBackButtonBehaviorFunction;
import com.kwai.yoda.function.SetSlideBackBehaviorFunction;
import com.kwai.yoda.function.SetStatusBarStyleFunction;
import com.kwai.yoda.function.SetTitleFunction;
import com.kwai.yoda.function.SetTopBarButtonFunction;
import com.kwai.yoda.function.SetTopBarStyleFunction;
import com.kwai.yoda.function.ToastFunction;
import com.kwai.yoda.interfaces.ClientProvider;
import com.kwai.yoda.interfaces.PageActionManager;
import com.kwai.yoda.interfaces.StatusBarManager;
import com.kwai.yoda.interfaces.TitleBarManager;
import com.kwai.yoda.interfaces.ViewComponentManager;
import com.kwai.yoda.interfaces.YodaWebViewInterface;
import com.kwai.yoda.util.ColorValueChecker;
import com.kwai.yoda.util.NetworkTypeUtils;
import com.kwai.yoda.util.StatusBarHelper;

@Keep
public class YodaWebView extends YodaBaseWebView implements YodaWebViewInterface {

  private static final String TAG = "YodaWebView";

  private Context mContext;

  /**
   * 进度条控制组件
   */
  private ProgressBar mLoadingProgressBar;

  // WebView client控制
  private WebChromeClientBridge mYodaWebChromeClient;
  private WebViewClientBridge mYodaWebViewClient;

  public YodaWebView(Context context) {
    super(context);
    init(context);
  }

  public YodaWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public YodaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    // Kept for setWebSettings, which reads the network type and status bar height from it when
    // building the user agent.
    mContext = context;

    //初始化网页设置
    initWebSettings();

    // 权限
    initJavascriptInterface();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      int debugLevel = YodaBridge.get().getConfig().mDebugLevel;
    }
  }

  /**
   * <p>Title: initLoadingProgressbar</p>
   * <p>@Description: 初始化网页加载进度条</p>
   */
  @Override
  protected void initLoadingProgressbar() {
    // Max 100 means setProgress takes a percentage; e.g. 40 fills 40 percent of the bar's width.
    mLoadingProgressBar = new ProgressBar(getContext(),
            null,
            android.R.attr.progressBarStyleHorizontal);
    mLoadingProgressBar.setProgressDrawable(getProgressBarDrawable());
    mLoadingProgressBar.setMax(100);

    // With no launch model or progress disabled the bar is INVISIBLE, not GONE.
    if (getLaunchModel() != null && getLaunchModel().isEnableProgress()) {
      mLoadingProgressBar.setVisibility(View.VISIBLE);
    } else {
      mLoadingProgressBar.setVisibility(View.INVISIBLE);
    }

    // Full width and 3 dp tall, added as a child view so it sits over the page content.
    addView(mLoadingProgressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            StatusBarHelper.dpToPx(getContext(), 3f)));
  }

  /**
   * 注册WebView代理
   *
   * @param clientProvider 提供方
   */
  @Override
  public void setClientProvider(ClientProvider clientProvider) {
    super.setClientProvider(clientProvider);

    // 页面展示事件等代理
    mYodaWebChromeClient = getWebChromeClient();
    // The getter yields the provider's client or a new WebChromeClientBridge bound to this view;
    // the result is kept in a field and installed through the superclass setter.
    if (mYodaWebChromeClient != null) {
      super.setWebChromeClient(mYodaWebChromeClient);
    }

    // URL跳转、重定向等拦截相关代理
    mYodaWebViewClient = getWebViewClient();
    if (mYodaWebViewClient != null) {
      super.setWebViewClient(mYodaWebViewClient);
    }
  }

  /**
   * <p>Title: getProgressBarDrawable</p>
   * <p>@Description: 自定义进度条样式</p>
   */
  private Drawable getProgressBarDrawable() {
    // A valid color from the launch model becomes a ClipDrawable clipped horizontally from the
    // left, so the bar's level shows as a growing colored strip; any other case uses the bundled
    // progressbar_webview drawable.
    if (getLaunchModel() != null && ColorValueChecker.isValidColor(getLaunchModel().getProgressBarColor())) {
      return new ClipDrawable(
              new ColorDrawable(Color.parseColor(getLaunchModel().getProgressBarColor())),
              Gravity.LEFT, ClipDrawable.HORIZONTAL);
    } else {
      return getResources().getDrawable(com.kwai.yoda.bridge.R.drawable.progressbar_webview);
    }
  }

  /**
   * <p>Title: onScrollChanged</p>
   * <p>@Description: 滚动监听</p>
   * <p>@param l
   * <p>@param t
   * <p>@param oldl
   * <p>@param oldt</p>
   */
  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    // Placing the bar at the scroll offset (l, t) keeps it at the top-left of the visible area;
    // e.g. after scrolling 500 px down it sits at y = 500 in content coordinates.
    AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mLoadingProgressBar.getLayoutParams();
    lp.x = l;
    lp.y = t;
    mLoadingProgressBar.setLayoutParams(lp);
    super.onScrollChanged(l, t, oldl, oldt);
  }

  /**
   * <p>Title: setProgress</p>
   * <p>@Description: 设置进度</p>
   * <p>@param progress</p>
   */
  public void setProgress(int progress) {
    // Requires initLoadingProgressbar to have run, since the bar is created only there.
    mLoadingProgressBar.setProgress(progress);
  }

  /**
   * <p>Title: setProgressVisibility</p>
   * <p>@Description: 改变进度条状态</p>
   * <p>@param visibility</p>
   */
  @Override
  public void setProgressVisibility(int visibility) {
    // With progress disabled or no launch model the requested visibility is ignored and the bar
    // goes INVISIBLE; both paths use the platform short animation time.
    if (getLaunchModel() != null && getLaunchModel().isEnableProgress()) {
      StatusBarHelper.setVisibilityWithAnimation(
              mLoadingProgressBar, visibility,
              getResources().getInteger(android.R.integer.config_shortAnimTime), null);
    } else {
      StatusBarHelper.setVisibilityWithAnimation(
              mLoadingProgressBar, INVISIBLE,
              getResources().getInteger(android.R.integer.config_shortAnimTime), null);
    }
  }

  //初始化网页设置
  private void initWebSettings() {
    WebSettings webSettings = getSettings();
    setWebSettings(webSettings);
  }

  //初始化网页权限设置
  @SuppressLint("AddJavascriptInterface")
  private void initJavascriptInterface() {
    // Page scripts reach the bridge object under the name __yodaBridge__; setWebSettings repeats
    // the searchBoxJavaBridge_ removal below KitKat.
    addJavascriptInterface(mJavascriptBridge, "__yodaBridge__");
    removeJavascriptInterface("searchBoxJavaBridge_");

    // 初始化内部函数
    initSystem();
  }

  private void initSystem() {
    // Functions are keyed by namespace and name, here system, event, webview, tool and ui, 22 in
    // all, and each is built with this view.
    addSystemFunction("system", "getDeviceInfo", new GetDeviceInfoFunction(this));
    addSystemFunction("system", "getAppInfo", new GetAppInfoFunction(this));
    addSystemFunction("system", "getNetworkType", new GetNetworkTypeFunction(this));
    addSystemFunction("system", "getLocation", new GetLocationFunction(this));

    addSystemFunction("event", "addEventListener", new AddEventListenerFunction(this));
    addSystemFunction("event", "removeEventListener", new RemoveEventListenerFunction(this));
    addSystemFunction("event", "dispatchEvent", new DispatchEventFunction(this));

    addSystemFunction("webview", "open", new OpenWebViewFunction(this));
    addSystemFunction("webview", "close", new CloseWebViewFunction(this));
    addSystemFunction("webview", "getLaunchParams", new GetLaunchParamsFunction(this));
    addSystemFunction("webview", "backOrClose", new BackOrCloseFunction(this));

    addSystemFunction("tool", "checkAppInstalled", new CheckAppInstalledFunction(this));
    addSystemFunction("tool", "launchApp", new LaunchAppFunction(this));
    addSystemFunction("tool", "setClientLog", new SetClientLogFunction(this));

    addSystemFunction("ui", "setTitle", new SetTitleFunction(this));
    addSystemFunction("ui", "setTopBarStyle", new SetTopBarStyleFunction(this));
    addSystemFunction("ui", "setStatusBarStyle", new SetStatusBarStyleFunction(this));
    addSystemFunction("ui", "setSlideBackBehavior", new SetSlideBackBehaviorFunction(this));
    addSystemFunction("ui", "setPhysicalBackButtonBehavior", new SetPhysicalBackButtonBehaviorFunction(this));
    addSystemFunction("ui", "removeTopBarButton", new RemoveTopBarButtonFunction(this));
    addSystemFunction("ui", "setTopBarButton", new SetTopBarButtonFunction(this));
    addSystemFunction("ui", "toast", new ToastFunction(this));
  }

  /**
   * 设置WebSettings
   *
   * @param webSettings WebSettings
   */
  @Override
  @SuppressLint("SetJavaScriptEnabled")
  public void setWebSettings(WebSettings webSettings) {
    // A null settings object leaves the view unchanged.
    if (webSettings == null) {
      return;
    }

    // An exception from enabling JavaScript is printed and swallowed, so the remaining settings
    // are still applied.
    try {

      // 支持JS调用
      webSettings.setJavaScriptEnabled(true);
    } catch (Exception e) {
      e.printStackTrace();
    }

    //是否支持手势变焦
    webSettings.setBuiltInZoomControls(true);
    //是否对网页进行缩放
    webSettings.setSupportZoom(true);
    //100%适应
    webSettings.setUseWideViewPort(true);
    //宽自要适应屏幕
    webSettings.setLoadWithOverviewMode(true);

    // 允许DomStorage
    webSettings.setDomStorageEnabled(true);

    int debugLevel = YodaBridge.get().getConfig().mDebugLevel;

    // 插件状态
    webSettings.setPluginState(WebSettings.PluginState.OFF);

    // 对WebView使用file协议的权限控制
    webSettings.setAllowFileAccessFromFileURLs(false);
    // Together with the calls around it, pages loaded from file URLs reach neither other files nor
    // other origins, and the view cannot load local files at all.
    webSettings.setAllowUniversalAccessFromFileURLs(false);

    // 设置WebView是否可以访问手机的本地文件
    webSettings.setAllowFileAccess(false);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // From Lollipop an HTTPS page cannot load HTTP resources.
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    // 设置缓存策略:根据当前网络状态决定是否使用本地缓存
    if (NetworkUtils.isNetworkConnected(Azeroth.get().getContext())) {
      // The cache mode is chosen once, at setup: online uses the normal HTTP cache rules, offline
      // prefers cached content even when expired and falls back to the network.
      getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    } else {
      getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    // 关闭WebView中媒体内容的用户手势播放
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      webSettings.setMediaPlaybackRequiresUserGesture(false);
    }

    //  设置UserAgent For webView
    webSettings.setUserAgentString(webSettings.getUserAgentString() + " Yoda/1.0.6"
            + " NetType/" + NetworkTypeUtils.getNetworkType(mContext)
            + " StatusHT/" + StatusBarHelper.getStatusBarHeight(mContext));

    // Below KitKat three default interfaces are removed as well; the user agent above records the
    // network type and status bar height once, at construction, and is not updated later.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      removeJavascriptInterface("searchBoxJavaBridge_");
      removeJavascriptInterface("accessibility");
      removeJavascriptInterface("accessibilityTraversal");
    }
  }


  @Override
  public WebChromeClientBridge getWebChromeClient() {
    // Without a provider client each call creates a new WebChromeClientBridge, so callers get a
    // fresh instance rather than the installed one.
    return (mClientProvider != null && mClientProvider.getWebChromeClient() != null)
            ? mClientProvider.getWebChromeClient() : new WebChromeClientBridge(this);
  }

  @Override
  public WebViewClientBridge getWebViewClient() {
    return (mClientProvider != null && mClientProvider.getWebViewClient() != null)
            ? mClientProvider.getWebViewClient() : new WebViewClientBridge(this);
  }

  @Override
  @Nullable
  public TitleBarManager getTitleBarManager() {
    // This and the three manager getters below return null without a manager provider, so callers
    // must check.
    return mManagerProvider != null ? mManagerProvider.getTitleBarManager() : null;
  }

  @Override
  @Nullable
  public StatusBarManager getStatusBarManager() {
    return mManagerProvider != null ? mManagerProvider.getStatusBarManager() : null;
  }

  @Override
  @Nullable
  public ViewComponentManager getViewComponentManager() {
    return mManagerProvider != null ? mManagerProvider.getViewComponentManager() : null;
  }

  @Override
  @Nullable
  public PageActionManager getPageActionManager() {
    return mManagerProvider != null ? mManagerProvider.getPageActionManager() : null;
  }

  @Override
  public void loadUrl(String url) {
    super.loadUrl(url);
  }
}
