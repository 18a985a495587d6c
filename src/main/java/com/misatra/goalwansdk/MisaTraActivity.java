/*
 * Shows the SDK page in a WebView and links it to native code: the page calls JsInterface, exposed
 * as androidJs, to check or launch an installed app and to start an APK download, and native code
 * calls back into androidJs to report progress and completion. Download events reach the UI
 * through MessageHandler, which holds the activity weakly and, on completion, opens the saved APK
 * with the system installer. onCreate also colors the status bar by API level and posts a
 * DelayedStartTask one second after loading the URL.
 */
package com.misatra.goalwansdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.misatra.goalwansdk.a.BackClickListener;
import com.misatra.goalwansdk.a.DelayedStartTask;
import com.misatra.goalwansdk.a.DownSuccessCallback;
import com.misatra.goalwansdk.a.DownloadCallback;
import com.misatra.goalwansdk.a.MisaTraWebViewClient;
import com.misatra.goalwansdk.a.ProgressCallback;
import com.misatra.goalwansdk.a.TestCallback;
import com.misatra.goalwansdk.b.ColorUtil;
import com.misatra.goalwansdk.b.StringUtil;
import com.misatra.goalwansdk.util.BarUtil.StatusBarView;
import com.misatra.goalwansdk.util.DownloadUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class MisaTraActivity extends Activity {
    public WebView webView;

    public MessageHandler handler;

    /**
     * Static accessor so helpers holding only the activity can reach the handler; it is null until
     * onCreate has created it.
     */
    public static MessageHandler getHandler(MisaTraActivity activity){
        return activity.handler;
    }


    public void runJsTest(){
        webView.evaluateJavascript("androidJs.test('13423424')", new TestCallback(this));
    }




    public void updateProgress(int progress){
        // For progress 42 this evaluates androidJs.setProgress(42) in the page.
        String code = "androidJs.setProgress(" + progress + ")";
        webView.evaluateJavascript(code, new ProgressCallback(this));
    }


    public void notifyDownloadSuccess(){
        webView.evaluateJavascript("androidJs.downSuccess()", new DownSuccessCallback(this));
    }

    @Override
    public void onBackPressed() {

        // When the current page's original URL contains the task portal address, back closes the
        // activity outright instead of navigating.
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        String url = webBackForwardList.getCurrentItem() == null ? null : webBackForwardList.getCurrentItem().getOriginalUrl();
        if(url != null && url.contains("task.sdk-portal.example/?")){
            finish();
            return;
        }

        if (webView.canGoBack()) {
            // Going back prefers the cached copy, so the previous page can show without being
            // fetched again.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.goBack(); // goBack()表示返回webView的上一页面
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gw_goalwanactivity);

        webView = findViewById(R.id.gw_webView);
        findViewById(R.id.gw_ivback).setOnClickListener(new BackClickListener(this));

        int color = getResources().getColor(R.color.gw_theme_color);
        // From Lollipop the window draws its own status bar background, so the color is set on it
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ColorUtil.withAlpha(color, 0));


        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat the status bar can only be made translucent, so a StatusBarView sized to
            // the system status_bar_height dimension is drawn under it, reusing one already added
            // as the decor view's last child.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup contentView = (ViewGroup) this.getWindow().getDecorView();

			int count = contentView.getChildCount();
			if(count > 0 && contentView.getChildAt(count - 1) instanceof StatusBarView){
				contentView.getChildAt(count - 1).setBackgroundColor(ColorUtil.withAlpha(color, 0));
			} else {
				StatusBarView statusBarView = new StatusBarView(this);
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				int statusBarHeight = getResources().getDimensionPixelSize(resourceId);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
				statusBarView.setLayoutParams(params);
				statusBarView.setBackgroundColor(ColorUtil.withAlpha(color, 0));
				contentView.addView(statusBarView);
			}

			ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
			// fitsSystemWindows pads the layout root so content starts below the translucent
			// status bar.
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true);


        }

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUserAgentString("misatraAndroid");

        webView.setWebChromeClient(new WebChromeClient());
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Registered before loadUrl so the first page already sees the androidJs object.
        webView.addJavascriptInterface(new JsInterface(), "androidJs");

        webView.setWebViewClient(new MisaTraWebViewClient(this));

        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);

        // The handler is created after loadUrl, so getHandler returns null until here; the
        // DelayedStartTask runs on the main thread after 1000 ms.
        handler = new MessageHandler(this);
        handler.postDelayed(new DelayedStartTask(this), 1000);
    }





    /**
     * Its methods are called from JavaScript on the WebView's bridge thread, not the UI thread.
     */
    public class JsInterface {

        @JavascriptInterface
        public boolean isInstall(String pakageName){
            // Returns true when the package has a launch intent, trying to open it and showing a
            // toast if that fails; an empty name or a package with no launch intent returns false.
            if(StringUtil.isEmpty(pakageName))
                return false;
            Context context = MisaTraActivity.this;

            //判断是否安装了该APP
            boolean install = context.getPackageManager().getLaunchIntentForPackage(pakageName) != null;

            if(!install)
                return false;
            else{
                try{
                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage(pakageName));
                }catch (Exception e){
                    Toast.makeText(context, "请先安装app", Toast.LENGTH_LONG).show();
                }
                return true;
            }

        }

        @JavascriptInterface
        public void downloadApp(String url){
            // The file name is the text after the last slash, so .../files/app.apk gives app.apk,
            // and a URL with no slash is used whole.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            if(DownloadUtil.instance == null){
                DownloadUtil.instance = new DownloadUtil();
            }
            DownloadUtil.instance.download(url, fileName, new DownloadCallback(this));
        }



    }


    /**
     * Static and holding a weak reference so pending messages do not keep a finished activity in
     * memory; messages that arrive after it is collected are dropped.
     */
    public static class MessageHandler extends Handler {

        public WeakReference<MisaTraActivity> activityRef;
        public MessageHandler(MisaTraActivity activity){
            activityRef = new WeakReference<MisaTraActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MisaTraActivity activity = activityRef.get();
            if(activity == null)
                return ;

            switch (msg.what){
                case 100:
                    // what 100 carries the progress as an Integer in obj, which is unboxed here.
                    activity.updateProgress((int) msg.obj);
                    break;
                case 101:{
                    // what 101 carries the saved file path; the page is told of success first, and
                    // install continues only if the path is non-empty and the file exists.
                    activity.notifyDownloadSuccess();
                    String savePath = (String) msg.obj;

                    File file = null;
                    if(!StringUtil.isEmpty(savePath))
                        file = new File(savePath);
                    boolean fileExist = true;
                    if(file != null && file.exists())
                        fileExist = true;
                    else
                        fileExist = false;
                    if(!fileExist)
                        return;


                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android 7.0 file URIs may not be passed to other apps, so the APK
                        // goes through a FileProvider whose authority must be the package name
                        // plus .fileprovider, with read access granted to the installer.
                        Uri apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                        //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    activity.startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
