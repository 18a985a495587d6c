/*
 * Shows a web page inside an activity. The launch model from the intent first passes through a
 * chain of launch interceptors. The web view from the layout is then wired to this activity, which
 * supplies its clients and managers, and the title bar, status bar, swipe-back and background are
 * styled from the model. After that, onCreate starts downloads for the hybrid packages the model
 * references, initializes the bridge and installs a default back button. Lifecycle callbacks and
 * the physical back key are forwarded to the page as events through WebEventDispatcher, and the
 * page's runtime state decides how back is handled.
 */
package com.kwai.yoda;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.chat.sdk.utils.StringUtils;
import com.kwai.yoda.bridge.BridgeInitializer;
import com.kwai.yoda.bridge.WebChromeClientBridge;
import com.kwai.yoda.bridge.WebViewClientBridge;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.event.WebEventDispatcher;
import com.kwai.yoda.hybrid.AppForegroundChecker;
import com.kwai.yoda.hybrid.HybridManager;
import com.kwai.yoda.hybrid.HybridSecurityPolicyChecker;
import com.kwai.yoda.interfaces.IYodaWebViewActivity;
import com.kwai.yoda.interfaces.PageActionManager;
import com.kwai.yoda.interfaces.PhysicalBackHandler;
import com.kwai.yoda.interfaces.StatusBarManager;
import com.kwai.yoda.interfaces.TitleBarManager;
import com.kwai.yoda.interfaces.ViewComponentManager;
import com.kwai.yoda.launch.ActivityLaunchInterceptor;
import com.kwai.yoda.launch.HybridLaunchInterceptor;
import com.kwai.yoda.launch.LaunchModelBuilder;
import com.kwai.yoda.launch.PageLaunchInterceptor;
import com.kwai.yoda.launch.WebViewLaunchInterceptor;
import com.kwai.yoda.manager.PageActionManagerImpl;
import com.kwai.yoda.manager.StatusBarManagerImpl;
import com.kwai.yoda.manager.TitleBarManagerImpl;
import com.kwai.yoda.manager.ViewComponentManagerImpl;
import com.kwai.yoda.model.HybridPackageInfo;
import com.kwai.yoda.model.LaunchModel;
import com.kwai.yoda.models.ButtonParams;
import com.kwai.yoda.models.PageStyleParams;
import com.kwai.yoda.models.StatusBarParams;
import com.kwai.yoda.slide.SwipeBackLayout;
import com.kwai.yoda.util.ColorValueChecker;
import com.kwai.yoda.util.JsonUtil;
import com.kwai.yoda.util.StatusBarHelper;
import com.kwai.yoda.util.StringFormatHelper;
import com.kwai.yoda.view.ViewInsetsHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own IYodaWebViewActivity provider for the web view, so a subclass can
 * replace the layout, the web view, the managers or the clients by overriding the matching
 * getters.
 */
@Keep
public class YodaWebViewActivity extends AppCompatActivity implements IYodaWebViewActivity {
  /**
   * Both managers are created once in onCreate from the getters and may be null if a subclass
   * returns null, so every use checks for null first.
   */
  protected TitleBarManager mTitleBarManager;
  protected StatusBarManager mStatusBarManager;

  /**
   * Holds the model after the interceptors have run; if it is null, onCreate finishes the
   * activity.
   */
  private LaunchModel mLaunchModel;
  protected YodaBaseWebView mWebView;
  protected SwipeBackLayout mSwipeBackLayout;

  /**
   * Starts true; onStart overwrites it from YodaBridge, and onResume uses it to choose
   * "pageResume" or "appResume".
   */
  private boolean isForeground = true;
  /**
   * onActivityResult answers this callback for request code 200 and then clears it, so one chooser
   * request gets exactly one reply.
   */
  public ValueCallback<Uri[]> mFilePathCallback;

  /**
   * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the page; the model travels as a
   * Serializable extra under "model", which onCreate reads back.
   */
  public static void startWebViewActivity(Context context, LaunchModel launchModel) {
    Intent intent = new Intent(context, YodaWebViewActivity.class);
    intent.putExtra("model", launchModel);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    //拦截LaunchModel
    if (getIntent() != null && getIntent().getSerializableExtra("model") != null) {
      mLaunchModel = (LaunchModel) getIntent().getSerializableExtra("model");
    }
    // The interceptor chain runs even when no extra was found, in which case the builder receives
    // null; whatever it returns replaces the field.
    mLaunchModel = new LaunchModelBuilder().addInterceptor(new ActivityLaunchInterceptor())
        .addInterceptor(new HybridLaunchInterceptor())
        .addInterceptor(new WebViewLaunchInterceptor())
        .addInterceptor(new PageLaunchInterceptor())
        .build(mLaunchModel, this);

    super.onCreate(savedInstanceState);
    setContentView(getLayoutResId());

    // A failure to attach the insets helper is only logged, so the page still loads.
    try {
      ViewInsetsHelper.attach(findViewById(android.R.id.content));
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Runs before the null check below, so the web view is wired even if the activity then
    // finishes; initWebView handles a null model by skipping the background color.
    initWebView();

    // 判断LaunchModel是否为空
    if (mLaunchModel == null) {
      finish();
      return;
    }

    //加载TitleBarManager和StatusBarManager
    mTitleBarManager = getTitleBarManager();
    mStatusBarManager = getStatusBarManager();

    // The swipe layout must exist before handleLaunchModel, which calls setSlideBehavior on it.
    mSwipeBackLayout = new SwipeBackLayout(this);
    mSwipeBackLayout.attachToActivity(this);

    initStatusPlace();

    handleLaunchModel(mLaunchModel);

    // 下载离线包
    checkHybridPackage();

    BridgeInitializer.init(mWebView, mLaunchModel);

    StatusBarHelper.setStatusBar(this, 0, true);

    // Installs a LEFT1 back button with the "backOrClose" action. Its JSON is stored in the
    // runtime state's title button map and also applied to the title bar; if parsing fails, only
    // the map entry is skipped.
    if (mTitleBarManager != null) {
      ButtonParams params = new ButtonParams();
      params.mButtonId = ButtonParams.PositionId.LEFT1;
      params.mImage = ButtonParams.Icon.BACK.mValue;
      params.mRole = "left1_close";
      params.mPageAction = "backOrClose";
      params.mViewType = "imageView";
      String titleBtnJson = JsonUtil.toJson(params);
      try {
        mWebView.getRunTimeState().addTitleButtonInfoMap(ButtonParams.PositionId.LEFT1.mValue, new JSONObject(titleBtnJson));
      } catch (JSONException e) {
        e.printStackTrace();
      }
      mTitleBarManager.setButton(titleBtnJson, mWebView);
      if (mStatusBarManager != null && mTitleBarManager.getTitleBarView() != null) {
        // 在标题栏布局完成后设置状态栏样式
        mTitleBarManager.getTitleBarView().post(new Runnable() {
          @Override
          public void run() {
            PageStyleParams styleParams = new PageStyleParams();
            styleParams.mPosition = mLaunchModel.getTopBarPosition();
            if (!StringUtils.isEmpty(mLaunchModel.getTopBarBgColor())) {
              styleParams.mBackgroundColor = mLaunchModel.getTopBarBgColor();
            }
            if (!StringUtils.isEmpty(mLaunchModel.getTopBarBorderColor())) {
              styleParams.mBorderBottomColor = mLaunchModel.getTopBarBorderColor();
            }
            if (!StringUtils.isEmpty(mLaunchModel.getStatusBarColorType())) {
              styleParams.mStatusBarColorType = mLaunchModel.getStatusBarColorType();
            }

            // The status bar background reuses the top bar background color, and its text color
            // comes from the status bar color type; an empty model value keeps the params'
            // default.
            StatusBarParams params = new StatusBarParams();
            if (!StringUtils.isEmpty(mLaunchModel.getTopBarBgColor())) {
              params.mBackgroundColor = mLaunchModel.getTopBarBgColor();
            }
            if (!StringUtils.isEmpty(mLaunchModel.getStatusBarColorType())) {
              params.mTextColor = mLaunchModel.getStatusBarColorType();
            }
            mStatusBarManager.setStatusBar(JsonUtil.toJson(params));
          }
        });
      }
    }
  }

  /**
   * Downloads only the packages whose id is in the model's id set and whose load type equals 3;
   * each one goes to filesDir/<hyId>, so id "abc" lands in <filesDir>/abc. It returns early when
   * the model, its id set or the config map is empty.
   */
  private void checkHybridPackage() {
    if (mLaunchModel == null || mLaunchModel.getHyIdSet() == null
        || mLaunchModel.getHyIdSet().size() == 0
        || HybridManager.get().getHybridConfigParams().size() == 0) {
      return;
    }
    for (HybridPackageInfo config : HybridManager.get().getHybridConfigParams().values()) {
      if (config != null && mLaunchModel.getHyIdSet().contains(config.mHyId)
          && config.mLoadType == 3) {
        String cacheDownloadPath = Azeroth.get().getContext().getFilesDir().getAbsolutePath()
            + File.separator + config.mHyId;
        HybridManager.get().downloadPackage(
            config.mHyId, config.mPackageUrl, false, config.mChecksum,
            cacheDownloadPath, null);
      }
    }
  }

  /**
   * The page always receives a "physical-back-button" event carrying the current behavior. "none"
   * stops there, any other value goes to PhysicalBackHandler, and only "close" also calls super to
   * leave the activity. A null runtime state ignores the key entirely.
   */
  @Override
  public void onBackPressed() {
    if (mWebView.getRunTimeState() == null) {
      return;
    }
    String physicalBackBehavior = mWebView.getRunTimeState().getPhysicalBackBehavior();
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject();
      jsonObject.put("behavior", physicalBackBehavior);
      WebEventDispatcher.get().dispatchEvent(mWebView, "physical-back-button", jsonObject.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (!"none".equals(physicalBackBehavior)) {
      PhysicalBackHandler.handle(mWebView, physicalBackBehavior, StringFormatHelper.EMPTY);
      if ("close".equals(physicalBackBehavior)) {
        super.onBackPressed();
      }
    }
  }

  /**
   * Does nothing when the title bar manager or the model is null, so swipe-back, title and colors
   * keep their defaults.
   */
  protected void handleLaunchModel(LaunchModel launchModel) {
    if (mTitleBarManager != null && launchModel != null) {
      setSlideBehavior(launchModel.getSlideBackBehavior());

      ButtonParams titleTextParams = new ButtonParams();
      titleTextParams.mTitle = launchModel.getTitle();
      if (!StringUtils.isEmpty(launchModel.getTitleColor())) {
        titleTextParams.mTextColor = launchModel.getTitleColor();
      }

      mTitleBarManager.setTitle(JsonUtil.toJson(titleTextParams), mWebView);

      // 设置状态栏背景色
      PageStyleParams styleParams = new PageStyleParams();
      styleParams.mPosition = launchModel.getTopBarPosition();
      if (!StringUtils.isEmpty(launchModel.getTopBarBgColor())) {
        styleParams.mBackgroundColor = launchModel.getTopBarBgColor();
      }
      if (!StringUtils.isEmpty(launchModel.getTopBarBorderColor())) {
        styleParams.mBorderBottomColor = launchModel.getTopBarBorderColor();
      }
      if (!StringUtils.isEmpty(launchModel.getStatusBarColorType())) {
        styleParams.mStatusBarColorType = launchModel.getStatusBarColorType();
      }
      mTitleBarManager.setPageStyle(JsonUtil.toJson(styleParams));

      // A color the checker accepts is parsed and applied; a non-empty value it rejects falls back
      // to transparent; an empty value leaves the background as set in initWebView.
      if (ColorValueChecker.isValidColor(launchModel.getWebViewBgColor())) {
        mWebView.setBackgroundColor(Color.parseColor(launchModel.getWebViewBgColor()));
      } else if (!StringUtils.isEmpty(launchModel.getWebViewBgColor())) {
        mWebView.setBackgroundColor(Color.TRANSPARENT);
      }
    }

  }

  @Override
  public void finish() {
    super.finish();
    // Passing 0 for both animations removes the exit transition.
    overridePendingTransition(0, 0);
  }

  /**
   * Sizes the status space view to the status bar height; the cast assumes its parent is a
   * LinearLayout.
   */
  private void initStatusPlace() {
    View statusPlaceHolderView = findViewById(R.id.statusSpace);
    if (null != statusPlaceHolderView) {
      LinearLayout.LayoutParams statusPlaceHolderViewParams =
          (LinearLayout.LayoutParams) statusPlaceHolderView.getLayoutParams();
      statusPlaceHolderViewParams.height = StatusBarHelper.getStatusBarHeight(this);
      statusPlaceHolderView.setLayoutParams(statusPlaceHolderViewParams);
    }
  }

  // 创建WebView，设置跨JS需要使用的Manager和LaunchModel对象
  private void initWebView() {
    mWebView = generateWebView();
    mWebView.setClientProvider(this);
    mWebView.attachToWebViewActivity(this);
    mWebView.setManagerProvider(this);
    mWebView.setLaunchModel(mLaunchModel);
    mWebView.setSecurityPolicyChecker(new HybridSecurityPolicyChecker());

    // WebView设置背景
    if (mLaunchModel != null && ColorValueChecker.isValidColor(mLaunchModel.getWebViewBgColor())) {
      mWebView.setBackgroundColor(Color.parseColor(mLaunchModel.getWebViewBgColor()));
    }
    // WebView中添加TitleBar高度信息
    StringBuilder builder = new StringBuilder()
        .append(" ").append("TitleHT").append("/").append(getTitleBarHeight());
    if (mWebView.getSettings() != null) {
      mWebView.getSettings().setUserAgentString(
          mWebView.getSettings().getUserAgentString() + builder.toString());
    }

  }

  /**
   * complexToFloat returns the number in the dimension's declared unit, not pixels, so a 44dp
   * resource yields 44.
   */
  protected int getTitleBarHeight() {
    TypedValue value = new TypedValue();
    getResources().getValue(R.dimen.titleBarHeight, value, true);
    return (int) TypedValue.complexToFloat(value.data);
  }

  @Override
  @LayoutRes
  public int getLayoutResId() {
    return R.layout.layout_default_webview;
  }

  /**
   * The default looks the web view up in the inflated layout, so the layout from getLayoutResId
   * must contain yoda_web_view.
   */
  protected YodaBaseWebView generateWebView() {
    return (YodaBaseWebView) findViewById(R.id.yoda_web_view);
  }

  @Override
  public YodaBaseWebView getWebView() {
    return mWebView;
  }

  @Nullable
  @Override
  public WebChromeClientBridge getWebChromeClient() {
    // Returns no custom client; a subclass may override this.
    return null;
  }

  @Nullable
  @Override
  public WebViewClientBridge getWebViewClient() {
    return null;
  }

  @Override
  public TitleBarManager getTitleBarManager() {
    // Each call builds a new manager; onCreate keeps the instance it gets in a field.
    return new TitleBarManagerImpl(findViewById(R.id.title_layout), mWebView);
  }

  @Override
  public StatusBarManager getStatusBarManager() {
    return new StatusBarManagerImpl(YodaWebViewActivity.this, findViewById(R.id.statusSpace));
  }

  @Override
  public ViewComponentManager getViewComponentManager() {
    return new ViewComponentManagerImpl(findViewById(R.id.yoda_root));
  }

  @Override
  public PageActionManager getPageActionManager() {
    return new PageActionManagerImpl(this, mWebView);
  }

  /**
   * Only "none" and "default" change swipe-back; any other value, or an empty one, leaves the
   * current setting.
   */
  public void setSlideBehavior(String behavior) {
    if (StringUtils.isEmpty(behavior)) {
      return;
    }
    switch (behavior) {
      case "none":
        mSwipeBackLayout.setSwipeBackEnable(false);
        break;
      case "default":
        mSwipeBackLayout.setSwipeBackEnable(true);
        break;
      default:
        break;
    }
  }

  ///////////Activity lifecycle///////////////////

  @Override
  protected void onDestroy() {
    // Destroying the web view and clearing the field releases it when the activity goes away.
    if (mWebView != null) {
      // 主动释放
      mWebView.destroy();
      mWebView = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    mWebView.onPause();
    super.onPause();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Refreshes the foreground flag on each start so the next resume event reports the right type.
    isForeground = YodaBridge.get().isForeground();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mWebView.onResume();
    // Sends a payload such as {'type': 'pageResume'} when the app was already in the foreground.
    WebEventDispatcher.get().dispatchEvent(mWebView, "resume",
        String.format("{'type': '%s'}", isForeground ? "pageResume" : "appResume"));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 200 && mFilePathCallback != null) {
      mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
      mFilePathCallback = null;
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Sends "pagePause" if the app is still in the foreground when the activity stops, otherwise
    // "appPause".
    WebEventDispatcher.get().dispatchEvent(mWebView,
        "pause", StringFormatHelper.format("{'type': '%s'}",
            AppForegroundChecker.isAppForeground(YodaWebViewActivity.this) ? "pagePause" : "appPause"));
  }
}
