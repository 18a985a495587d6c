/*
 * Hosts a CommonWebView inside a support Fragment and also runs an ad-reading reward task on top
 * of the loaded page. Marker substrings in URLs are matched to open child SurveyWebView screens or
 * close screens through a static stack of live fragments. The task starts when the user leaves the
 * reading page's domain by touch. The onPageStarted/onPageFinished callbacks, hrefNumOnPage and
 * delayed runnables then move a shared set of visited entries through its stages. A worker thread
 * fills a 0–360 progress bar as the user swipes. When the page reports "reader" again,
 * finishAdTask decides success or failure, submits the award through RewardApi and resets every
 * per-ad field. Payment callbacks only store an activity result.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.adMgr.MTaskItem;
import com.fenneLin.core.AppConfig;
import com.fenneLin.config.AdTaskHelper;
import com.fenneLin.storage.ConfigStore;
import com.fenneLin.utils.RewardApi;
import com.fenneLin.utils.CommonUtils;
import com.fenneLin.utils.StringUtils2;
import com.fenneLin.utils.YmReaderLauncher;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.SkinProgressBar;
import com.fenneLin.views.TaskProgressBar;
import com.fenneLin.views.YmConfig;
import com.ymad.sdk.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements both CommonWebView callback interfaces, so the web view calls back here for awards,
 * payment events, page changes and task queries. The web client, chrome client and touch listener
 * installed in initView drive the same per-ad fields that these callbacks read.
 */
public class WebViewFragment extends Fragment implements CommonWebView.OnAwardListener, CommonWebView.CommonWebViewListener {


    protected Activity activity;

    protected View rootView;

    /**
     * Both come from the fragment arguments; url has its marker keywords replaced in onCreateView
     * and can be replaced again by a 101 child result in onActivityResult.
     */
    protected String title;
    protected String url;
    /**
     * Matches the 0–100 range that WebChromeClient reports to onProgressChanged.
     */
    protected int progressMax = 100;
    protected TextView errorView;
    protected TaskProgressBar taskProgressBar;
    protected SkinProgressBar progressBar;
    protected CommonWebView webView;
    protected WebViewListener listener;
    protected boolean showPageTitle = true;
    /**
     * When true, any overridden http(s) link other than url opens in a new SurveyWebView for
     * request code 100 instead of loading here.
     */
    protected boolean openInNewPage = false;
    /**
     * Makes canGoBack report false, so a back press closes the screen instead of walking the web
     * history.
     */
    protected boolean noBackNavigation = false;
    /**
     * On close, backRefreshOnClose sets result 101 and refreshOnClose sets result 102;
     * backRefreshOnClose wins when both are set.
     */
    protected boolean backRefreshOnClose = false;
    protected boolean refreshOnClose = false;

    /**
     * payInProgress makes onBackClick ignore back presses. payResultReceived stops onPayFinish and
     * onPayCancel from overwriting a result already set by a payment notification.
     */
    protected boolean payInProgress = false;
    protected boolean payResultReceived = false;

    /**
     * Created once, on the first fixed or received title, holding url and title, and set with
     * RESULT_CANCELED so that closing without a payment result reports cancel.
     */
    private Intent resultIntent = null;
    /**
     * Static, so one deferred title refresh is shared by every instance; updateCoin and withDraw
     * set it, and onResume consumes it through updateTitle.
     */
    private static boolean pendingTitleUpdate = false;
    /**
     * Read from the "hascoin" config on the non-ad path only, so ad pages keep -1. needPost and
     * endChapterReadH5BookWithBookId act only when it is above 0.
     */
    private int projectId = -1;

    /**
     * Set in loadContent when the stored ad task still has a positive task count; it switches
     * tips, award calls and coin text to the coin-task variants.
     */
    private boolean hasCoinTask = false;
    private boolean imeiRequested = false;
    /**
     * Static, so the task list is requested by the first loadContent that reaches that branch;
     * later fragments skip the request.
     */
    private static boolean taskListRequested = false;

    /**
     * Enabled by needPost once the page domain is known; together with hasCoinTask it gates all
     * off-domain tracking in the web client.
     */
    private boolean taskPageEnabled = false;
    private boolean taskAdShowing = false;
    private boolean awardRequested = false;
    /**
     * Counts qualifying swipes after the timer starts: the first adds 120 to the target, the
     * second jumps it to 360, and later ones change nothing.
     */
    private int touchStep = 1;
    /**
     * Domain of the reading page as returned by extractDomain; navigations to a different domain
     * count as ad pages. Coin tasks use a fixed placeholder, so every real page differs from it.
     */
    private String pageHost;
    /**
     * Volatile because the progress thread reads it to freeze ticks while the fragment is paused.
     */
    private volatile boolean paused = false;
    private String adType = "";
    private boolean buyTimerStarted = false;
    /**
     * URL substrings that mark a buy ad as engaged when a finished page contains one.
     */
    private List<String> buyKeywords = new ArrayList<String>();
    private MTaskItem currentTaskItem;
    private boolean userInfoLoading = false;

    /**
     * Seconds of ad viewing required. adTimeout is the delay in seconds before a fallback marks
     * engagement. progressTickInterval is milliseconds per progress unit, so 360 units span
     * adDuration seconds: 15 * 1000 / 360 = 41.67, which rounds to 42 ms.
     */
    private int adDuration = 15;
    private int adTimeout = 10;
    private int progressTickInterval = Math.round(adDuration * 1.f * 1000 / 360);
    /**
     * "FORCE" requires the bar to reach 360 (adWatched). Any other value also accepts elapsed time
     * of at least adDuration seconds, as checked in finishAdTask and isTaskFail.
     */
    private String detectMode = "WEAK";
    /**
     * 0 means an ad task is pending and will be judged when the user returns to the reader; 1
     * means none is pending.
     */
    private int taskStatus = 1;
    /**
     * Last continue-read flag from the server or config; 0 hides the page's next button through
     * updateNextButton.
     */
    private int allowRead = 1;
    private int bookId;
    private int chapterId;

    /**
     * Progress units 0–360 and the current ceiling. They are volatile and updated under the
     * fragment's monitor because the worker thread and the UI thread both change them.
     */
    private volatile float progress = 0;
    private volatile boolean progressRunning = false;
    private volatile int progressTarget = 0;
    /**
     * The running worker; each worker exits as soon as this no longer points at it, which is how
     * finishAdTask or a new startProgress call stops an old one.
     */
    private volatile Thread progressThread;
    private boolean adWatched = false;
    private int awardState = 0;      // 0: idle, 1: awarding, 2: failed
    /**
     * Holds a start timestamp in milliseconds. finishAdTask converts it in place to elapsed
     * seconds before judging, and updateCoinText shows it as text in the failed state.
     */
    private long adStartTime = 0;

    private String adSource;
    /**
     * Comma-separated per-ad visit counts and stay seconds, one entry appended per finished ad and
     * sent with the chapter-end award.
     */
    private String adClickCounts = "";
    private String adDurations = "";
    private long readStartTime = 0;
    /**
     * Set when a user-touched navigation leaves pageHost. It gates finishAdTask, makes
     * postTaskCondition ignore new conditions, and switches the isTaskFail rule.
     */
    private boolean taskPageStarted = false;
    private boolean adPageShown = false;
    private boolean adCompleteDetected = false;  // whether a jump inside the ad was detected
    private boolean adTipShown = false;
    private boolean adTimerStarted = false;         // whether the reading progress timer was started

    /**
     * Its size is the stage of the current ad: 0 before any ad, 1 after the first off-domain host
     * is recorded, and above 1 once engagement is confirmed, which lets showAdStepTip start the
     * timer.
     */
    private Set<String> visitedUrls = new HashSet<String>();
    /**
     * URLs pushed by onPageStarted and popped by onPageFinished, to tell whether a finished page
     * differs from the one started.
     */
    private Stack<String> urlStack = new Stack<String>();
    private float touchDownY;
    private float touchUpY;
    /**
     * True while an award request is pending; it blocks back presses and swipe progress.
     */
    private boolean awardInProgress = false;
    /**
     * Server-supplied JSON array kept from the last award reply and returned as text by
     * getFilterAdSource.
     */
    private JSONArray filterAdSources;
    /**
     * Set while tip bars animate or show results, so back presses are ignored until the delayed
     * runnable clears it.
     */
    private boolean suppressBack = false;

    /**
     * Static stack of live fragments in creation order; index 0 is the root and the top is the
     * newest. The marker URLs use it to find and finish the screens above.
     */
    private static Stack<WebViewFragment> fragmentStack = null;


    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Cached because later callbacks, including ones from the worker thread, use activity for
        // results, finishing and runOnUiThread.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Created lazily and shared; pushing here and removing in onDestroy or finishActivity
        // keeps it in line with the screens still open.
        if ( fragmentStack == null ) {
            fragmentStack = new Stack<WebViewFragment>();
        }
        fragmentStack.push( this );

        // The arguments bundle must exist and hold "url"; otherwise the contains calls below
        // throw.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        url = bundle.getString("url");
        openInNewPage = bundle.getBoolean("opennew", false);
        adType = bundle.getString("taskType", "show");
        // The longer marker is checked first because it contains "dbnewopen". Replacing with
        // "none" removes the marker from the URL loaded here, e.g. "a?x=dbnewopen" becomes
        // "a?x=none".
        if ( url.contains("dbnewopenbackrefresh") ) {
            backRefreshOnClose = true;
            noBackNavigation = true;
            url = url.replace("dbnewopenbackrefresh", "none");
        } else if ( url.contains("dbnewopen") ) {
            noBackNavigation = true;
            url = url.replace("dbnewopen", "none");
        }
        // initView must run before UpdateSkin, because UpdateSkin uses progressBar and errorView
        // found there.
        rootView = inflater.inflate(R.layout.ym_webview_fragment, null);
        initView();
        UpdateSkin( true );
        // Ad pages go through loadContent, which may wait on setup requests before loading; other
        // pages load now, or start a login first when the URL demands one and the user is not
        // logged in.
        if ( bundle.getBoolean("adPage") ) {
            loadContent();
        } else {
            if ( url.contains("_needloginbeforemonthpay=1") && !ConfigStore.getUser().isLogin()){
                webView.login(null, null);
            }else{
                webView.loadUrl(url);
            }
            projectId = ConfigStore.GetInt("hascoin", -1);
            // Paired with YmReaderLauncher.onReadClose in onDestroy.
            YmReaderLauncher.onReadOpen();
        }

        return rootView;
    }

    protected void initView() {

        errorView = (TextView)rootView.findViewById(R.id.ym_error_tv);
        taskProgressBar = (TaskProgressBar)rootView.findViewById(R.id.ym_progressBar_ll);
        // Tapping the collapsed bar expands a tip for 5000 ms. ${time} becomes adDuration, e.g.
        // 15, and "theme" or "buy" ad types replace the text with fixed strings.
        taskProgressBar.setListener(new TaskProgressBar.ProgressBarListener() {
            @Override
            public void onClick() {
                if ( !taskProgressBar.isProgressBarExpand() ) {
                    String tipTitle, tipText;
                    if ( hasCoinTask ) {
                        tipTitle = "\u770b\u5e7f\u544a\u8d5a\u96f6\u94b1";
                        tipText = "\u6ed1\u52a8\u6d4f\u89c8\u5e7f\u544a${time}\u79d2\u5373\u53ef\u9886\u53d6\u5956\u52b1";
                    } else {
                        tipTitle = ConfigStore.GetString("task_tip_title", "\u7ee7\u7eed\u514d\u8d39\u8bfb\u5c0f\u8bf4");
                        tipText = ConfigStore.GetString("task_tip_desc", "\u6d4f\u89c8\u5e76\u53c2\u4e0e\u9875\u9762\u4e2d\u5e7f\u544a${time}\u79d2\u4ee5\u4e0a");
                    }
                    tipText = tipText.replace("${time}", String.valueOf(adDuration));
                    if ("theme".equalsIgnoreCase(adType)) {
                        tipText = "\u9886\u53d6\u6210\u529f/\u8bf7\u5c3d\u5feb\u4f7f\u7528\u60a8\u7684\u798f\u5229";
                    } else if ( "buy".equalsIgnoreCase(adType) ) {
                        tipText = "\u9886\u5238\u6210\u529f/\u4e0b\u5355\u8d2d\u4e70\u7acb\u770150%";
                    }
                    showTaskProgress(true, false, tipTitle, tipText, 5000);
                }
            }

            @Override
            public void onTipClick() {}
        });
        // Sets the bar's coin mode and text from awardState before anything is shown.
        updateCoinText();

        progressBar = (SkinProgressBar)rootView.findViewById(R.id.ym_webview_progress);
        progressBar.setMax(progressMax);
        webView = (CommonWebView)rootView.findViewById(R.id.ym_content_wv);
        webView.setOnAwardListener(this);
        // Wide viewport, overview mode, built-in zoom without on-screen controls, and DOM,
        // database and app-cache storage.
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);
        webSettings.setTextZoom(100);
        webSettings.setBuiltInZoomControls(true);
        // setDisplayZoomControls needs API 11 and setPluginState needs a level above 8, hence the
        // guards.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            webSettings.setDisplayZoomControls(false);
        }
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ) {
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);      //开启DOM storage API 功能

        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);


        // This client drives the off-domain ad stages, and shouldOverrideUrlLoading routes marker
        // URLs before the default handling.
        webView.setWebViewClient(new CommonWebView.PageWebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("ttttttttttttttttt, onPageFinished="+url);

                // Tracking runs only on task or coin pages, and only for pages whose domain
                // differs from pageHost.
                if(taskPageEnabled || hasCoinTask) {
                    String host = extractDomain(url);
                    if (pageHost != null && ! pageHost.equalsIgnoreCase(host)) {
                        // Buy ads count as engaged when the URL holds a keyword, which adds a
                        // second entry. Otherwise a single 90-second timer, started once, marks
                        // them engaged if still at the first stage.
                        if ("buy".equalsIgnoreCase(adType)) {      // buy ads: check again after 90 seconds
                            if (!adCompleteDetected) {
                                for (String keyword : buyKeywords) {
                                    if (url.contains(keyword)) {
                                        adCompleteDetected = true;
                                        visitedUrls.add(url);
                                        break;
                                    }
                                }
                            }
                            if ( !buyTimerStarted ) {
                                buyTimerStarted = true;
                                rootView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if ( !adCompleteDetected && visitedUrls.size() == 1 ) {
                                            adCompleteDetected = true;
                                            visitedUrls.add(url);
                                            showAdStepTip();
                                        }
                                    }
                                }, 90000);
                            }
                        } else {
                            // popping an empty stack throws, which leaves urlVal null; the pop
                            // pairs this finish with the last touched start.
                            String urlVal = null;
                            try {
                                urlVal = urlStack.pop();
                            } catch (Exception e) {}
                            // A user-touched finish at a URL other than the one started counts as
                            // engagement.
                            if ( webView.isTouchByUser() && adPageShown && !adCompleteDetected && visitedUrls.size() == 1 && !url.equalsIgnoreCase(urlVal) ) {
                                adCompleteDetected = true;
                            } else if ( adPageShown && !adCompleteDetected && visitedUrls.size() == 1 ) {
                                int sec = ConfigStore.GetInt("ad_page_task_delay", 20);
                                if ( sec > 0 ) {
                                    rootView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if ( activity.isFinishing() ) return;
                                            if ( adPageShown && visitedUrls.size() == 1 && !adCompleteDetected ) {
                                                reportHrefCount();
                                            }
                                        }
                                    }, sec * 1000);
                                }
                            }
                            // Adding the host usually leaves the size at 1, because onPageStarted
                            // already stored the same domain. In that case, after adTimeout
                            // seconds (at least 10) the full URL is added, making the size 2 so
                            // that showAdStepTip starts the timer.
                            if ( adCompleteDetected && visitedUrls.size() == 1 ) {
                                visitedUrls.add(host);
                                if ( visitedUrls.size() == 1 ) {
                                    rootView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if ( adCompleteDetected && visitedUrls.size() == 1 ) {
                                                visitedUrls.add(url);
                                                showAdStepTip();
                                            }
                                        }
                                    }, adTimeout * 1000);
                                }
                            }
                        }
                        // Called on every off-domain finish; adTimerStarted and adTipShown make
                        // repeat calls do nothing.
                        showAdStepTip();
                    }
                    // Clears the touch flag so the next navigation counts only if the user touches
                    // again.
                    webView.resetTouchState();
                }
                progressBar.setVisibility(View.GONE);

                super.onPageFinished(view, url);

                // Reports back availability and the page title, or an empty title when a fixed
                // title was given.
                if ( listener!=null ) {
                    listener.onPageChanged(canGoBack(), showPageTitle ? view.getTitle() : "");
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.out.println("ttttttttttttttttt, onPageStarted="+url);

                // Only navigations that follow a user touch are counted, so scripted redirects do
                // not start or advance an ad.
                if ((taskPageEnabled || hasCoinTask) && webView.isTouchByUser() ) {
                    if (pageHost != null) {
                        String host = extractDomain(url);
                        if (!pageHost.equalsIgnoreCase(host)) {
                            urlStack.push(url);
                            taskPageStarted = true;
                            // First off-domain page: record the start time and host, and collapse
                            // the bar; then decide whether to show the bar at all.
                            if (!adPageShown && visitedUrls.size() == 0) {
                                readStartTime = System.currentTimeMillis();
                                visitedUrls.add(host);
                                taskProgressBar.tryProgressBarExpand(false, 0);

                                if ( taskStatus == 0 ) {
                                    if ( taskAdShowing || !ConfigStore.GetBoolean("taskOnDlgWithContinueRead", false) ) {
                                        awardState = 0;
                                        // While fewer prompts have been used than
                                        // show_ad_prompt_count (default 3), mode is forced to
                                        // FORCE and the bar shows. For example, with 1 of 3 used
                                        // the bar shows; with 3 of 3 used it shows only in FORCE
                                        // mode.
                                        if ( ConfigStore.GetInt("show_ad_prompt_count_used", 0) >= ConfigStore.GetInt("show_ad_prompt_count", 3) ) {
                                            if ( !detectMode.equalsIgnoreCase("FORCE") ) {
                                                hideTaskTip();
                                            } else {
                                                showTaskProgress(false, true, "", "", 0);
                                            }
                                        } else {
                                            detectMode = "FORCE";
                                            showTaskProgress(false, true, "", "", 0);
                                        }
                                    } else {
                                        hideTaskTip();
                                    }
                                } else {
                                    // With no pending task, the bar shows only while extra rewards
                                    // remain.
                                    if ( ConfigStore.GetInt("extra_reward_count", 0) > 0 ) {
                                        showTaskProgress(false, true, "", "", 0);
                                    } else {
                                        hideTaskTip();
                                    }
                                }
                                adPageShown = true;
                            } else if (!adCompleteDetected && visitedUrls.size() == 1 && !"buy".equalsIgnoreCase(adType)) {
                                adCompleteDetected = true;
                            }
                            if ( listener!=null && !hasCoinTask ) {
                                listener.onLeftBtn(1);
                                listener.onRightBtn(2);
                            }
                        }
                    }
                    webView.resetTouchState();
                }
                // Shown on every start and hidden again in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Marker and new-page routing take priority over task handling.
                if( shouldOverrideUrlByYdx(view, url) ) {
                    return true;
                }
                if ( taskPageEnabled ) {
                    webView.report2Web();
                    // During a buy ad, a non-http link is opened as an external browsable intent
                    // and counts as engagement. If no app handles it, the exception falls through
                    // to the default handling.
                    if ( taskPageStarted && "buy".equalsIgnoreCase(adType) && !url.startsWith("http://") && !url.startsWith("https://") ) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            adCompleteDetected = true;
                            visitedUrls.add(url);
                            return true;
                        } catch ( Exception e ) {}
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // A fixed title turns off page titles and immediately sets the cancel result that carries
        // url and title.
        if(StringUtils2.isBlank(title)){
            showPageTitle = true;
        }else{
            showPageTitle = false;
            if ( listener != null )
                listener.onReceivedTitle(title);
            if ( resultIntent==null ) {
                resultIntent = new Intent();
                resultIntent.putExtra( "url", url );
                resultIntent.putExtra( "title", title );
                activity.setResult( Activity.RESULT_CANCELED, resultIntent );
            }
        }
        webView.setWebChromeClient(new CommonWebView.DefaultChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Page titles are forwarded only off valid task pages and coin tasks, and only
                // when no fixed title was given; the cancel result is prepared on the first one.
                if (!( taskPageEnabled && ConfigStore.GetBoolean("project_valid", true) ) && !hasCoinTask && showPageTitle && listener!=null && StringUtils2.isNotBlank(title)){
                    if ( resultIntent==null ) {
                        resultIntent = new Intent();
                        resultIntent.putExtra( "url", WebViewFragment.this.url );
                        resultIntent.putExtra( "title", WebViewFragment.this.title );
                        activity.setResult( Activity.RESULT_CANCELED, resultIntent );
                    }
                    listener.onReceivedTitle(title);
                }
            }
        });
        webView.setCommonWebViewListener(this);

        // swiping the page advances the ad reading progress
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Swipes are measured between the down and up events; false is always returned so
                // the WebView still scrolls.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:

                        touchUpY = event.getY();

                        // Swipes do nothing while the bar is hidden or an award is pending.
                        if ( !taskProgressBar.isShow() || awardInProgress ) return  false;

                        float s = Math.abs(touchUpY - touchDownY);

                        // A vertical move over 50 px counts only after showAdStepTip started the
                        // timer. For example, target 120 becomes 240 on the first swipe and 360 on
                        // the second.
                        if ( adTimerStarted && s > 50 ) {
                            synchronized ( WebViewFragment.this ) {
                                if ( touchStep == 1 ) {
                                    progressTarget += 120;
                                } else if ( touchStep == 2 ) {
                                    progressTarget = 360;
                                }
                                // A stopped worker is restarted; a running one simply keeps going
                                // toward the raised target.
                                if ( !progressRunning ) startProgress();
                                touchStep++;
                            }
                        }

                        break;

                    case MotionEvent.ACTION_DOWN:

                        touchDownY = event.getY();

                        break;
                }

                return false;
            }
        });

    }

    /**
     * Routes http(s) URLs by marker substring and returns true when it handled one; other schemes
     * and blank URLs return false. Each more specific marker is tested before the shorter one it
     * contains ("dbbackrootrefresh" before "dbbackroot" before "dbback").
     */
    @Override
    public boolean shouldOverrideUrlByYdx(WebView view, String url) {

        if (StringUtils2.isBlank(url)) {
            return false;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        // The marked URL is opened in a child SurveyWebView for request 101, whose onCreateView
        // strips the marker.
        if (url.contains("dbnewopen") || url.contains("dbnewopenbackrefresh")) {
            Intent intent = new Intent();
            intent.setClass(activity, SurveyWebView.class);
            intent.putExtra("url", url);
            startActivityForResult(intent, 101);
            return true;
        } else if (url.contains("dbbackrefresh")) {
            Intent intent = new Intent();
            if ( url.contains("dbbackrefreshex") ) {
                intent.putExtra("url", url.replace("dbbackrefreshex", "none"));
            }
            activity.setResult(100, intent);
            finishActivity(this);
            return true;
        } else if (url.contains("dbbackrootrefresh")) {
            // With fewer than two fragments this simply closes. Otherwise the second fragment
            // (index 1) receives result 100 and every screen above the root is finished.
            if ( fragmentStack.size() < 2 ) {
                finishActivity(this);
                return true;
            }
            WebViewFragment upFramgnet = fragmentStack.get(1);
            upFramgnet.activity.setResult(100);
            finishUpActivity();
            return true;
        } else if (url.contains("dbbackroot")) {
            // Closes this screen when it is the root; otherwise it finishes every screen above the
            // root.
            if ( fragmentStack.size() == 1 ) {
                finishActivity(this);
            } else {
                finishUpActivity();
            }
            return true;
        } else if (url.contains("dbback")) {
            finishActivity(this);
            return true;
        }

        // New-page mode opens links other than this page's own URL in a child for request 100,
        // passing the title or an empty string.
        if( openInNewPage && !url.equalsIgnoreCase(this.url) ){
            Bundle bundle = new Bundle();
            bundle.putString("title", StringUtils2.isNotBlank(title) ? title : "");
            bundle.putString("url", url);
            Intent intent = new Intent(activity, SurveyWebView.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 100);
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Lets the progress worker tick again.
        paused = false;

        try {
            // Each step is wrapped separately, so a failure in one does not stop the others.
            webView.loadUrl("javascript:if(window.switchCountDown){window.switchCountDown(true)}");
        } catch ( Throwable th ){}

        try {
            webView.resumeTimers();
        } catch ( Throwable th ){}

        try {
            // With a task pending, task_state_for_reward_open decides the outcome: 2 starts an
            // award and 1 reports a failure. The key is cleared so each value is handled once.
            if ( taskStatus == 0 ) {
                int ts = ConfigStore.GetInt("task_state_for_reward_open", 0);

                if ( ts == 2 ) {
                    awardState = 1;
                    awardInProgress = true;
                    ConfigStore.clearConfig("task_state_for_reward_open");
                    beginAward(projectId, bookId, chapterId, System.currentTimeMillis(),
                            "\u95ef\u5173\u9ed8\u8ba4\u4e66\u540d", "1", adDuration + "", "1", adSource);
                    adSource = "";
                } else if ( ts == 1 ) {
                    awardState = 2;
                    ConfigStore.clearConfig("task_state_for_reward_open");
                    RewardApi.reportPassAwardFailed(projectId, "1", adDuration+"", 0);
                    showAwardFail();
                }
            }
        } catch ( Throwable th ){}

        // Runs a title refresh that updateCoin or withDraw deferred.
        if ( taskPageEnabled || hasCoinTask ) {
            if ( pendingTitleUpdate ) updateTitle();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Freezes the progress worker; its loop keeps sleeping but does not advance.
        paused = true;

        try {
            webView.loadUrl("javascript:if(window.switchCountDown){window.switchCountDown(false)}");
        } catch ( Throwable th ){}


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment by identity, so a stale stack entry cannot be finished later.
        for ( Iterator iter = fragmentStack.iterator(); iter.hasNext(); ) {
            WebViewFragment i = (WebViewFragment) iter.next();
            if ( i == this )
                iter.remove();
        }
        YmReaderLauncher.onReadClose();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // The view is detached from its parent before stopLoading and destroy; any failure is
        // printed rather than thrown.
        webView.finish();
        try{
            ViewParent parent = webView.getParent();
            if ( parent != null ) {
                ((ViewGroup)parent).removeView( webView );
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Applies the client background color, the themed progress drawable, and the error tip
     * background tinted with a fixed color.
     */
    public void UpdateSkin( boolean noTitleForce ) {

        int cbg = getResources().getColor(R.color.client_bg);
        rootView.setBackgroundColor( cbg );

        progressBar.setProgressDrawableEx( getResources().getDrawable(R.drawable.ym_progress_bar_states),
                YmConfig.getWebViewProgressColor(), new ColorDrawable(cbg) );
        errorView.setBackgroundDrawable(CommonUtils.getDrawable(getResources().getDrawable( R.drawable.ym_h5_error_tips_bg ), -1162694));

    }

    public void refresh(){
        // Loads the initial URL when nothing has loaded yet; otherwise reloads the current page.
        if ( StringUtils2.isBlank(webView.getOriginalUrl()) )
            webView.loadUrl( url );
        else webView.reload();
    }

    public void refreshContent(){
        webView.refreshContent();
    }

    public void scrollToTop(){
        webView.loadUrl("javascript:if(window.scrollToTop){window.scrollToTop()}");
    }

    public void goBack() {
        webView.goBack();
    }

    public boolean canGoBack(){
        // False whenever back navigation is disabled by a marker, whatever the web history holds.
        return !noBackNavigation && webView.canGoBack();
    }

    public int getHeight() {
        return webView.getHeight();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {

        super.onActivityResult( requestCode, resultCode, data );
        // The web view sees every result first, then the codes below are handled.
        webView.onActivityResult(requestCode, resultCode, data);
        // 100 is the new-page child: RESULT_OK refreshes. 101 is the marker child: 100 loads the
        // returned URL or reloads, 101 reloads, and 102 refreshes the content.
        if ( requestCode == 100 ) {
            if ( resultCode == Activity.RESULT_OK ) {
                refresh();
            }
        } else if ( requestCode == 101 ) {
            if ( resultCode == 100 ) {
                if (data!=null && data.getStringExtra("url") != null) {
                    url = data.getStringExtra("url");
                    webView.loadUrl( url );
                } else {
                    webView.reload();
                }
            } else if ( resultCode == 101 ) {  // 刷新当前页面
                webView.reload();
            } else if ( resultCode == 102 ) {
                refreshContent();
            }
        } else if ( requestCode == 20000 ) { // 激励视频
            if ( resultCode == Activity.RESULT_OK ) {
                if ( data.getBooleanExtra("complete", false) ) {
                    if ( taskStatus == 0 ) {
                        awardState = 1;
                        awardInProgress = true;
                        beginAward(projectId, bookId, chapterId, System.currentTimeMillis(),
                                "\u95ef\u5173\u9ed8\u8ba4\u4e66\u540d", "1", adDuration+"", "1", adSource);
                        adSource = "";
                    }
                } else if ( taskStatus == 0 ) {
                    String js = String.format("javascript:if(window.onRewardVideoFail){window.onRewardVideoFail('%s', [\"%s\"])}",
                            data.getStringExtra("adId"), data.getStringExtra("source"));
                    System.out.println(js);
                    webView.loadUrl(js);
                }
            } else {
                if ( taskStatus == 0 ) {
                    awardState = 2;
                    RewardApi.reportPassAwardFailed(projectId, "1", adDuration + "", 0);
                    showAwardFail();
                }
            }
        }

    }

    /**
     * Always consumes the back key and lets onBackClick choose between web history and closing.
     */
    public boolean onKeyDown( int keyCode, KeyEvent event ) {

        if( keyCode == KeyEvent.KEYCODE_BACK ){
            onBackClick(false);
            return true;
        }
        return false;
    }

    public void onBackClick( boolean finish ) {

        // Ignored while tips animate, an award is pending or a payment is in progress.
        if ( suppressBack ) return;
        if ( awardInProgress ) return;
        if ( payInProgress ) return;
        // A forced close, or no history left, finishes the screen with the refresh result code.
        // Otherwise the step back is marked as user-touched so the web client still counts it.
        if( finish || !canGoBack() ) {
            if ( backRefreshOnClose ) {
                activity.setResult( 101 );
            }else if ( refreshOnClose ) {
                activity.setResult(102);
            }
            finishActivity(this);
        } else{
            webView.setTouchByUser();
            webView.goBack();
        }
    }

    public void onBackReader() {

        if ( suppressBack ) return;
        if ( awardInProgress ) return;

        try {
            // Walks the history from the current entry toward older ones and jumps to the newest
            // entry containing pageHost. For example, with [reader, adA, adB] and current 2, the
            // match is at offset -2; with no match it goes back one step.
            WebBackForwardList backForwardList = webView.copyBackForwardList();
            if ( backForwardList != null ) {
                int nOffset = 0;
                int nCurrent = backForwardList.getCurrentIndex();
                while ( nCurrent >= 0 ) {
                    String thisUrl = backForwardList.getItemAtIndex( nCurrent ).getUrl();
                    if ( thisUrl.contains(pageHost) ) {
                        webView.goBackOrForward( nOffset );
                        return;
                    }
                    nOffset--;
                    nCurrent--;
                }
            }
            webView.goBack();
        }catch ( Throwable th ){
            th.printStackTrace();
        }
    }

    public void openStrategy() {
        webView.loadUrl("javascript:if(window.openStrategyView){window.openStrategyView()}");
    }

    public void showMenu() {
        webView.loadUrl("javascript:if(window.showMenu){window.showMenu()}");
    }

    public void setOnWebViewListener( WebViewListener listener ) {

        this.listener = listener;
    }


    /**
     * Callbacks to the hosting screen for title, content height, toolbar button types, page
     * changes and reward results.
     */
    public interface WebViewListener {

        void onReceivedTitle(String title);

        void onContentHeight( int contentHeight );

        /**
         * Called with 1 or 0 for the left button and 1 or 2 for the right button.
         */
        void onLeftBtn(int leftBtnType);

        void onRightBtn(int rightBtnType);

        void onPageChanged( boolean canBack, String title );

        /**
         * Receives true when a coin task is set up in loadContent and false when needPost enables
         * a task page.
         */
        void onCoinRewards( boolean complete );

        void onScoreAward( final String content );
    }

    /**
     * Removes the fragment from the shared stack before finishing its activity; a null argument
     * does nothing.
     */
    public void finishActivity( WebViewFragment fragment ) {

        if ( fragment != null ) {
            fragmentStack.remove( fragment );
            fragment.activity.finish();
        }
    }

    public void finishUpActivity() {

        // Pops and finishes every fragment above index 0, including this one when it is on top.
        // For example, size 3 gives two pops and leaves the root.
        for( int i = fragmentStack.size()-1; i>0; i-- ) {
            WebViewFragment cur = fragmentStack.pop();
            cur.activity.finish();
        }
    }

    /**
     * Copies the stored url and title extras into the given intent and reports RESULT_OK, marking
     * the payment result as received.
     */
    public void AlipayNotify(Intent intent) {

        payResultReceived = true;
        if ( resultIntent != null ) {
            intent.putExtras(resultIntent.getExtras());
        }
        activity.setResult( Activity.RESULT_OK, intent );
    }

    @Override
    public void onAlipayResult(boolean ok) {

        payResultReceived = true;
        // Reports the explicit outcome with the url/title intent, which blocks the fallbacks
        // below.
        activity.setResult( ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, resultIntent );
    }

    @Override
    public void onPayStart() {

        payInProgress = true;
    }

    @Override
    public void onPayFinish() {

        // Without an explicit result, a finished payment reports OK and a cancelled one reports
        // cancel.
        payInProgress = false;
        if ( !payResultReceived ) {
            activity.setResult( Activity.RESULT_OK, resultIntent );
        }
    }

    @Override
    public void onPayCancel() {

        payInProgress = false;
        if ( !payResultReceived ) {
            activity.setResult( Activity.RESULT_CANCELED, resultIntent );
        }
    }

    @Override
    public void showProgressView() {
        // Shows the standard task tip for 5000 ms only when a task is pending, no award is running
        // and the bar is hidden, then updates the page's task display.
        if ( taskStatus == 0 && !awardInProgress && !taskProgressBar.isShow() ) {
            showTaskTip(true, ConfigStore.GetString("task_tip_title", "\u7ee7\u7eed\u514d\u8d39\u8bfb\u5c0f\u8bf4"),
                    ConfigStore.GetString("task_tip_desc", "\u6d4f\u89c8\u5e76\u53c2\u4e0e\u9875\u9762\u4e2d\u5e7f\u544a${time}\u79d2\u4ee5\u4e0a")
                            .replace("${time}", String.valueOf(adDuration)), 5000);
            updateCurrentTask();
        }
    }

    @Override
    public void hideProgressView() {
        // Hides the bar only in the idle state, so success and failure displays finish their own
        // sequences.
        if ( awardState == 0 ) {
            hideTaskTip();
        }
    }

    @Override
    public void showAdTip() {
        // Shows the standard tip unless an award is pending or the bar is already shown and
        // expanded.
        if ( !awardInProgress && ( !taskProgressBar.isShow() || !taskProgressBar.isProgressBarExpand() ) ) {
            showTaskTip(true, ConfigStore.GetString("task_tip_title", "\u7ee7\u7eed\u514d\u8d39\u8bfb\u5c0f\u8bf4"),
                    ConfigStore.GetString("task_tip_desc", "\u6d4f\u89c8\u5e76\u53c2\u4e0e\u9875\u9762\u4e2d\u5e7f\u544a${time}\u79d2\u4ee5\u4e0a")
                            .replace("${time}", String.valueOf(adDuration)), 5000);
        }
    }

    @Override
    public void updateCoin() {
        // Refreshes now on an open task or coin page; otherwise the static flag defers it to
        // onResume.
        if ( !activity.isFinishing() && ( taskPageEnabled || hasCoinTask ) ) updateTitle();
        else pendingTitleUpdate = true;
    }

    public void updateTitle() {
        if ( hasCoinTask || ConfigStore.GetBoolean("project_valid", true) ) {
            // Allows one request at a time; the callback clears the guard, and a successful reply
            // sets a title with the coin amount. The deferred flag is cleared even when no request
            // is sent.
            if ( userInfoLoading ) return;
            userInfoLoading = true;
            RewardApi.fetchCoinAmount(new RewardApi.ResultCallback() {
                @Override
                public boolean onResult(int type, int errCode, Object extra, Object... exParam) {
                    userInfoLoading = false;
                    if ( errCode == 0 && listener != null ) {
                        String coinTitle = String.format("\u6211\u7684\u91d1\u5e01(%s)", String.valueOf(extra));
                        listener.onReceivedTitle(coinTitle);
                    }
                    return true;
                }
            });
        }
        pendingTitleUpdate = false;
    }

    @Override
    public void beginReadH5BookWithBookId(int bookId, int chapterId, long time) {
        // Resets the bar, reports the start of reading for a logged-in user, and hides the error
        // view.
        taskProgressBar.setProgress( 0 );
        if ( ConfigStore.getUser().getUserId() > 0 ) {
            RewardApi.reportBeginRead(String.valueOf(bookId), chapterId);
        }
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void noticeProgressChanged(String contentId, float progress) {
    }

    @Override
    public void endChapterReadH5BookWithBookId(int bookId, int chapterId, long time, String proceshdata) {
        // For a logged-in user, submits the chapter award with the accumulated ad counts when a
        // project id is set. The accumulators are cleared either way, so they are sent once.
        if ( activity != null && !activity.isFinishing() && ConfigStore.getUser().getUserId() > 0 ) {
            if ( projectId > 0 ) {
                beginAward(projectId, bookId, chapterId, time,
                        proceshdata, adClickCounts, adDurations, null, null);
            }
            adClickCounts = "";
            adDurations = "";
        }
    }

    @Override
    public int getProjectID() {
        return projectId;
    }

    @Override
    public int getTaskStatus() {
        return taskStatus;
    }

    @Override
    public void setAdTypeAndExtraParam(String adType, String extraParam) {
        this.adType = adType;
        // Only buy ads change the keywords: '|'-separated pieces with blanks dropped, so "a||b"
        // gives [a, b]; an empty parameter restores two built-in keywords.
        if ( "buy".equalsIgnoreCase(adType) ) {
            buyKeywords.clear();
            if ( StringUtils2.isNotBlank(extraParam) ) {
                String[] keywords = extraParam.split("\\|");
                for ( String keyword : keywords ) {
                    if ( StringUtils2.isNotBlank(keyword) ) {
                        buyKeywords.add(keyword);
                    }
                }
            } else {
                buyKeywords.add( "detail.m.tmall" );
                buyKeywords.add( "awp/core/detail" );
            }
        }
    }

    @Override
    public MTaskItem getCurrentTask() {
        // Coin tasks return their stored item. A pending task returns a placeholder with id -1
        // that is not complete, and otherwise null is returned.
        if ( hasCoinTask )
            return currentTaskItem;
        if( taskStatus == 0 ) {
            MTaskItem task = new MTaskItem();
            task.setId(-1);
            task.setComplete(0);
            return task;
        }
        return null;
    }

    @Override
    public String getAdClickCount(int bookId, int chapterId) {
        // Hand-built JSON text, or an empty string when no ad has been counted. For example,
        // counts "2,3" for book 5, chapter 7 give {"adClickCounts": "2,3", "bookId": 5,
        // "chapterId": 7, "adDurations": "…"}.
        return !TextUtils.isEmpty(adClickCounts) ? "{\n" +
                "  \"adClickCounts\": \"" + adClickCounts + "\",\n" +
                "  \"bookId\": " + bookId + ",\n" +
                "  \"chapterId\": " + chapterId + ",\n" +
                "  \"adDurations\": \"" + adDurations + "\"\n" +
                "}" : "";
    }

    @Override
    public String getFilterAdSource() {
        if ( filterAdSources != null ) {
            return filterAdSources.toString();
        }
        return "";
    }

    @Override
    public void taskAdSource(String adSource) {
        this.adSource = adSource;
    }

    @Override
    public void postTaskCondition(String taskJson) {
        try {
            // Conditions are frozen once an ad navigation has started. Parse errors are swallowed,
            // which can leave bookId and chapterId updated but the condition fields unchanged.
            if ( taskPageStarted ) return;

            if ( taskJson!=null && taskJson.length()>0 ) {
                System.out.println("tttttttttttttttttt, postTaskCondition="+taskJson);
                JSONObject taskObj = new JSONObject(taskJson);
                bookId = taskObj.optInt("bookId");
                chapterId = taskObj.optInt("chapterId");

                JSONObject condObj = taskObj.getJSONObject("condition");

                adDuration = condObj.optInt("duration", 15);
                adTimeout = condObj.optInt("timeout", 10);
                // Timeout has a floor of 10 s. A duration of 30 gives a tick of round(83.3) = 83
                // ms. A result of 1 or less (duration 0 or below) falls back to 30 ms.
                if (adTimeout < 10) adTimeout = 10;
                progressTickInterval = Math.round(adDuration * 1.f * 1000 / 360);
                if (progressTickInterval <= 1) progressTickInterval = 30;
                detectMode = condObj.optString("detectMode", "WEAK");

                // Refreshes the tip text with the new duration while idle and visible.
                if (awardState == 0 && taskProgressBar.isShow()) {
                    String tipTitle = ConfigStore.GetString("task_tip_title", "\u7ee7\u7eed\u514d\u8d39\u8bfb\u5c0f\u8bf4");
                    String tipDesc = ConfigStore.GetString("task_tip_desc", "\u6d4f\u89c8\u5e76\u53c2\u4e0e\u9875\u9762\u4e2d\u5e7f\u544a${time}\u79d2\u4ee5\u4e0a")
                            .replace("${time}", String.valueOf(adDuration));
                    taskProgressBar.setExpandTips(tipTitle, tipDesc);
                }
            }
        } catch ( Exception e ) {
        }
    }

    @Override
    public void withDraw() {
        try {
            // Builds the payout page URL from the app id and user id, URL-encodes it into the
            // payment-app deep link, and shows a toast when no app can open it. A title refresh is
            // deferred so the balance updates on return.
            String url = String.format("http://rp.payout.example/alipay/account/transferpage?bpid=%s&buid=%s", AppConfig.bpid, String.valueOf(ConfigStore.getUser().getUserId()));
            Intent lvIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("alipays://platformapi/startapp?appId=20000067&url=%s", URLEncoder.encode(url))));
            startActivity(lvIntent);
        } catch (Exception e) {
            Toast.makeText(activity,"\u6ca1\u6709\u5b89\u88c5\u652f\u4ed8\u5b9d\u6216\u8005\u4e0d\u662f\u6700\u65b0\u7248", Toast.LENGTH_SHORT).show();
        }
        pendingTitleUpdate = true;
    }

    @Override
    public void onClose() {
        // Goes through onBackClick with finish forced, so the back guards still apply.
        onBackClick(true);
    }

    @Override
    public void onRefresh() {
        // Only marks the screen so that closing later reports result 102.
        refreshOnClose = true;
    }

    @Override
    public void onClickTasksCenter() {
        ConfigStore.clearConfig("current_url");
        // The second argument is false only when the stored reward-open state is 1.
        YmReaderLauncher.openTask( true, ConfigStore.GetInt("task_state_for_reward_open", 0)!=1 );
    }

    @Override
    public void postTaskCenterCloseMsg(String s) {
    }

    @Override
    public void onContentLoaded(String result) {
        try {

            // Forwards the page's scrollHeight; a malformed result is printed and ignored.
            int contentHeight = new JSONObject(result).optInt("scrollHeight");
            if ( listener != null ) listener.onContentHeight(contentHeight);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int webviewGetJBMode() {
        // Returns 2 when the dialog-with-continue-read option is off, and 0 when it is on.
        if ( !ConfigStore.GetBoolean("taskOnDlgWithContinueRead", false) ) {
            return 2;
        }
        return 0;
    }

    @Override
    public int isAllowRead() {
        return allowRead;
    }

    @Override
    public void needPost() {
        // Enables task tracking only with a project id and a resolvable domain, using the current
        // URL or else the initial one.
        if ( projectId > 0 ) {
            String url = webView.getUrl();
            pageHost = extractDomain( StringUtils2.isBlank(url) ? this.url : url );
            if ( pageHost != null ) {
                taskPageEnabled = true;
                if ( listener != null ) listener.onCoinRewards(false);
                updateTitle();
            }
        }
    }

    @Override
    public void webPageChanged(String page) {

        // "store" hides the bar. "reader" on a task page closes the current ad through
        // finishAdTask, first restarting the task from stored state when its status time is from
        // today.
        if ( "store".equalsIgnoreCase(page) ) {
            hideTaskTip();
        } else if ( "reader".equalsIgnoreCase(page) && taskPageEnabled ) {
            taskAdShowing = false;
            if ( CommonUtils.IsSameDay(ConfigStore.GetLong("task_status_time", 0)) ) {
                allowRead = ConfigStore.GetInt("continue_read", 1);
                updateNextButton();
                startTask();
            }

            finishAdTask();

        }
        // Back button type 1 when history is available, else 0; right button type 1.
        if ( listener != null ) {
            listener.onLeftBtn( canGoBack() ? 1 : 0 );
            listener.onRightBtn( 1 );
        }
    }

    @Override
    public void hrefNumOnPage(int hrefNum) {
        // Called from the script sent by reportHrefCount. A page with at most ad_page_alink_num
        // links (default 8) at the first stage is taken as a landing page and counts as
        // engagement.
        if ( hrefNum > ConfigStore.GetInt("ad_page_alink_num", 8) ) return;
        if ( activity.isFinishing() ) return;
        if ( adPageShown && !adCompleteDetected && visitedUrls.size() == 1 ) {
            adCompleteDetected = true;
            visitedUrls.add(webView.getUrl());
            showAdStepTip();
        }
    }

    @Override
    public void taskAdShow() {
        taskAdShowing = true;
    }

    @Override
    public void taskAdDismiss() {
        taskAdShowing = false;
        // Collapses the bar once the task ad closes.
        taskProgressBar.tryProgressBarExpand(false, 0);
    }

    @Override
    public String isTaskFail() {
        try {
            // Returns "1" or "0"; a handling flag other than 1 turns the check off.
            if ( ConfigStore.GetInt("ad_task_fail_handle", 1) != 1 ) return "0";

            if ( taskPageStarted ) {
                // During a pending ad the elapsed seconds are compared with adDuration; for
                // example, a 15-second task fails at 10 s unless the bar filled, and FORCE mode
                // always needs the filled bar.
                if (taskStatus == 0) {
                    long time = 0;
                    if (adStartTime > 0) {
                        time = Math.abs(System.currentTimeMillis() - adStartTime) / 1000;
                    }
                    int isFail;
                    if (!detectMode.equalsIgnoreCase("FORCE")) {
                        isFail = ((adWatched || time >= adDuration) ? 0 : 1);
                    } else {
                        isFail = (adWatched ? 0 : 1);
                    }
                    if (isFail != 0) {
                        return "1";
                    }
                }
            } else {
                // Before any ad starts, a failure recorded within the last 300000 ms (5 minutes)
                // still counts.
                if ( System.currentTimeMillis() - ConfigStore.GetLong("ad_task_fail", 0) < 300000 ) {
                    return "1";
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return "0";
    }

    /**
     * Each worker adds one unit per progressTickInterval ms, under the fragment's monitor, until
     * it reaches progressTarget. It then stops, and a later swipe starts a new worker. At 120 or
     * 240 the worker just stops; only 360 triggers the reward handling below.
     */
    private void startProgress() {
        progressRunning = true;
        progressThread = new Thread() {

            @Override
            public void run() {

                do {
                    boolean ticked = false;
                    boolean reached = false;
                    synchronized ( WebViewFragment.this ) {
                        // A replaced or cleared worker reference ends this worker at once, even in
                        // the middle of the loop.
                        if ( progressThread != this ) break;
                        // While paused, nothing advances but the loop keeps sleeping, so progress
                        // resumes in onResume.
                        if ( !paused ) {
                            ticked = true;
                            progress++;
                            reached = progress >= progressTarget;
                            if ( reached ) {
                                progressRunning = false;
                                progress = progressTarget;
                            }
                        }
                    }
                    if ( ticked ) {

                        if ( reached ) {
                            if (activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Rechecked on the UI thread because finishAdTask may have
                                        // reset progress in the meantime.
                                        if (progress >= 360 && taskProgressBar.isShow()) {
                                            if (hasCoinTask) {
                                                hideTaskTip();
                                                beginTaskAward();
                                            } else {
                                                // With no pending task, an extra reward is used up
                                                // and claimed. Otherwise the bar shows a completion
                                                // tip for 3 s, back presses are blocked for 3.5 s,
                                                // and adWatched is set for finishAdTask.
                                                int extraRewardCount = ConfigStore.GetInt("extra_reward_count", 0);
                                                if (taskStatus == 1 && extraRewardCount > 0) {
                                                    ConfigStore.PutInt("extra_reward_count", extraRewardCount - 1);
                                                    hideTaskTip();
                                                    beginAwardV2(projectId, bookId, chapterId, System.currentTimeMillis(),
                                                            "\u989d\u5916\u5956\u52b1", visitedUrls.size() + "", adDuration + "", "1");
                                                    awardRequested = true;
                                                } else {
                                                    taskProgressBar.setCoinMode(4);
                                                    taskProgressBar.setProgressBarBackground(2);
                                                    taskProgressBar.setCoinText(null);
                                                    String tipTitle = ConfigStore.GetString("task_tip_title", "\u7ee7\u7eed\u514d\u8d39\u8bfb\u5c0f\u8bf4");
                                                    taskProgressBar.setExpandTips(tipTitle, "\u8fd4\u56de\u9605\u8bfb\u9875\u7ee7\u7eed\u514d\u8d39\u8bfb\u5c0f\u8bf4");
                                                    taskProgressBar.tryProgressBarExpand(true, 3000);
                                                    suppressBack = true;
                                                    rootView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            suppressBack = false;
                                                            hideTaskTip();
                                                        }
                                                    }, 3500);
                                                    adWatched = true;
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        // Copied so the UI runnable shows the value of this tick.
                        final float shown = progress;
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    taskProgressBar.setProgress(shown);
                                }
                            });
                        }
                    }

                    try {
                        Thread.sleep(progressTickInterval);
                    } catch (Exception e) {

                    }
                } while ( progressRunning && progressThread == this );
            }
        };
        progressThread.start();
    }

    private void beginTaskAward() {
        try {
            // Claims one unit of the coin task by task id. On success it increments the
            // used-prompt count, decrements the remaining task count, forwards the reward text and
            // refreshes the title.
            RewardApi.claimTaskCenterAward(new RewardApi.ResultCallback() {
                @Override
                public boolean onResult(int type, int errCode, Object extra, Object... exParam) {
                    if ( errCode == 0 ) {
                        try {
                            ConfigStore.PutInt("show_ad_prompt_count_used", ConfigStore.GetInt("show_ad_prompt_count_used", 0)+1);
                            currentTaskItem.setTaskCount(currentTaskItem.getTaskCount() - 1);
                            String content = (String)extra;
                            if ( listener != null ) {
                                listener.onScoreAward(content);
                            }
                            updateTitle();
                        } catch ( Exception e ) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            }, currentTaskItem.getTaskId(), 1);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the task award and reads the reply's extra parameters by position: [1] state, [3]
     * continue-read flag, [4] ad-source filter, [5] reward text when the project is invalid, and
     * [6] a value passed back to the page.
     */
    private void beginAward( int pid, int bookId, int chapterId, long times, final String content, final String clickNum,
                             final String showNum, final String continueRead, String adSource ) {

        try {
            RewardApi.submitAward(new RewardApi.ResultCallback() {
                @Override
                public boolean onResult(int type, int errCode, Object extra, Object... exParam) {

                    try {

                        // Cleared first so back presses and swipes work again whatever the reply.
                        awardInProgress = false;
                        String content = null;
                        if ( errCode == 0 ) {
                            int state = 1;
                            if ( exParam!=null && (exParam[1]!=null) ) {
                                state = Integer.parseInt( exParam[1].toString() );
                                // State 1 is success. When the award came from a finished ad, a
                                // success tip shows for 3000 ms and back presses are blocked until
                                // awardState returns to idle after 3500 ms; the task is then
                                // marked done and stored failure markers are cleared.
                                if ( state == 1 ) {
                                    if ( awardState == 1 ) {
                                        ConfigStore.PutInt("show_ad_prompt_count_used", ConfigStore.GetInt("show_ad_prompt_count_used", 0)+1);
                                        suppressBack = true;
                                        showTaskProgress(true, true, ConfigStore.GetString("task_tip_title", "\u5f00\u542f\u6210\u529f"),
                                                ConfigStore.GetString("task_tip_desc", "\u60a8\u53ef\u4ee5\u7ee7\u7eed\u514d\u8d39\u8bfb\u5c0f\u8bf4\u5566"), 3000);
                                        rootView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                suppressBack = false;
                                                hideTaskTip();
                                                awardState = 0;
                                            }
                                        }, 3500);
                                    }
                                    else hideTaskTip();
                                    taskStatus = 1;
                                    ConfigStore.clearConfig("ad_task_fail");
                                    ConfigStore.clearConfig("task_status_time");
                                } else if ( state == 0 ) {
                                    // State 0 is rejection. A finished-ad award becomes failed, a
                                    // continue-read attempt records the failure time for
                                    // isTaskFail, and today's status time is stored for
                                    // webPageChanged.
                                    if ( awardState == 1 ) {
                                        awardState = 2;
                                        if ( "1".equalsIgnoreCase(continueRead) ) {
                                            ConfigStore.PutLong("ad_task_fail", System.currentTimeMillis());
                                            RewardApi.reportPassAwardFailed(projectId, clickNum, showNum, 1);
                                        }
                                        showAwardFail();
                                    }
                                    ConfigStore.PutLong("task_status_time", System.currentTimeMillis());
                                }
                            }
                            if ( exParam!=null && (exParam[3]!=null) ) {
                                allowRead = Integer.parseInt( exParam[3].toString() );
                                ConfigStore.PutInt("continue_read", allowRead);
                                updateNextButton();
                            }

                            // A rejection leaves the task pending unless the
                            // dialog-with-continue-read option is on.
                            if ( state == 0 && !ConfigStore.GetBoolean("taskOnDlgWithContinueRead", false) ) {
                                taskStatus = 0;
                            }

                            if( exParam!=null && exParam[4] != null ){
                                filterAdSources = (JSONArray) exParam[4];
                            }

                            // With the project marked invalid, the text comes from the reply
                            // parameters; otherwise it comes from extra, and the coin title is
                            // refreshed.
                            if ( !ConfigStore.GetBoolean("project_valid", true) ) {
                                if ( exParam!=null && (exParam[5]!=null) ) {
                                    content = (String)exParam[5];
                                }
                            } else {
                                if ( extra != null ) {
                                    content = String.valueOf(extra);
                                    updateTitle();
                                }
                            }

                            // Skipped while awardState is still 1, since the success tip is
                            // showing and its runnable resets the state.
                            if ( listener != null && awardState != 1 ) {
                                listener.onScoreAward(content);
                            }

                            if ( ConfigStore.GetInt("extra_reward_count", 0) > 0 ) {
                                String tips = ConfigStore.GetString("extra_reward_tips", null);
                                if ( !TextUtils.isEmpty(tips) ) Toast.makeText(activity, tips, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Error -7 reloads setup config. A request error follows the same
                            // failure path as state 0; outside that path, a full bar shows the
                            // error view.
                            if ( errCode == -7 ) RewardApi.loadSetupConfig(null);
                            if ( awardState == 1 ) {
                                awardState = 2;
                                if ( "1".equalsIgnoreCase(continueRead) ) {
                                    ConfigStore.PutLong("ad_task_fail", System.currentTimeMillis());
                                    RewardApi.reportPassAwardFailed(projectId, clickNum, showNum, 1);
                                }
                                showAwardFail();
                            } else if( taskProgressBar.isShow() && progress >= 360 ) {
                                errorView.setVisibility(View.VISIBLE);
                            }
                        }

                        if ( exParam!=null && (exParam[6]!=null) ) {

                            String success = (String)exParam[6];
                            reportEndSuccess( success );
                        }

                    } catch ( Exception e ) {
                    }

                    return true;
                }
            }, String.valueOf(bookId), chapterId, pid, clickNum, showNum, content, 0, 1, continueRead, adSource);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    private void beginAwardV2( int pid, int bookId, int chapterId, long times, final String content, final String clickNum,
                             final String showNum, String continueRead ) {

        // Same flow for an extra-reward claim, but the reply only supplies the reward text and a
        // -7 reload; no task state changes.
        try {
            RewardApi.submitExtraAdsAward(new RewardApi.ResultCallback() {
                @Override
                public boolean onResult(int type, int errCode, Object extra, Object... exParam) {

                    try {

                        String content = null;
                        if ( errCode == 0 ) {
                            if ( !ConfigStore.GetBoolean("project_valid", true) ) {
                                if ( exParam!=null && (exParam[0]!=null) ) {
                                    content = (String)exParam[0];
                                }
                            } else {
                                if ( extra != null ) {
                                    content = String.valueOf(extra);
                                    updateTitle();
                                }
                            }

                            if ( listener != null ) {
                                listener.onScoreAward(content);
                            }

                        } else {
                            if ( errCode == -7 ) RewardApi.loadSetupConfig(null);
                        }
                    } catch ( Exception e ) {
                    }

                    return true;
                }
            }, String.valueOf(bookId), chapterId, pid, clickNum, showNum, content, 0, 1, continueRead);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    private void reportEndSuccess( String state ) {
        try {
            // The value is turned into a JavaScript literal before being placed in the call.
            webView.loadUrl("javascript:if(window.onReportEndSuccess){window.onReportEndSuccess("+toJsValue(state)+")}");
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    private static String toJsValue( String value ) {
        // JSON literals pass through as they are, e.g. "1" becomes 1 and "true" becomes true.
        // Anything read as a string, or that fails to parse, is quoted, e.g. ok becomes "ok".
        try {
            Object v = new JSONTokener(value).nextValue();
            if ( v instanceof String ) return JSONObject.quote((String) v);
            return String.valueOf(v);
        } catch ( Exception e ) {
            return JSONObject.quote(value);
        }
    }

    // asks the page to report how many links it contains, see hrefNumOnPage
    private void reportHrefCount() {
        // Counts every anchor element and passes the count back through the page's window.Client
        // bridge.
        webView.loadUrl("javascript:var hrefNum=0; var aEl=document.querySelectorAll('a'); if(aEl) hrefNum=aEl.length; window.Client.hrefNumOnPage(hrefNum);");
    }

    private void loadContent() {
        // Each missing prerequisite (setup config, task list, user id) starts a request whose
        // callback calls loadContent again, then returns. The task-list and user-id flags stop
        // those two requests from repeating.
        if ( AdTaskHelper.isAdCoinTask() ) {
            if ( !ConfigStore.GetBoolean("config_setup", false) ) {
                RewardApi.loadSetupConfig(new RewardApi.ResultCallback() {
                    @Override
                    public boolean onResult(int type, int errCode, Object extra, Object... exParam) {
                        loadContent();
                        return true;
                    }
                });
                return;
            } else {
                RewardApi.loadSetupConfig(null);

                if ( !ConfigStore.GetBoolean("coin_task_filter", true) && !taskListRequested ) {
                    RewardApi.loadTaskList(new RewardApi.ResultCallback() {
                        @Override
                        public boolean onResult(int type, int errCode, Object extra, Object... exParam) {
                            loadContent();
                            return true;
                        }
                    });
                    taskListRequested = true;
                    return;
                }

                // A coin task applies only while its stored remaining count is positive, and needs
                // a logged-in or id-assigned user.
                currentTaskItem = ConfigStore.getAdTask( 1 );
                hasCoinTask = (currentTaskItem != null && currentTaskItem.getTaskCount() > 0);
                if ( hasCoinTask && ConfigStore.getUser().getUserId() <= 0 && !imeiRequested ) {
                    RewardApi.fetchImeiUser(new RewardApi.ResultCallback() {
                        @Override
                        public boolean onResult(int type, int errCode, Object extra, Object... exParam) {
                            loadContent();
                            return true;
                        }
                    });
                    imeiRequested = true;
                    return;
                }
                if ( hasCoinTask && ConfigStore.getUser().getUserId() > 0 ) {
                    pageHost = "xxx.com";
                    if ( listener != null ) listener.onCoinRewards(true);
                    updateTitle();
                    // For example, a base of 20 with random 0.3 gives 20 * 0.8 = 16, which rounds
                    // down to the multiple of 5, 15.
                    adDuration = (int)(currentTaskItem.getAdDuration() * (Math.random() + 0.5 )); // 在 [0.5*time, 1.5*time] 之间浮动
                    adDuration = (adDuration/5)*5;
                    // FORCE is picked with probability second_jump_rate (default 0.7). The task is
                    // marked pending and touch is marked so the first navigation counts.
                    detectMode = (Math.random() < ConfigStore.GetFloat("second_jump_rate", 0.7f)) ? "FORCE" : "WEAK";
                    taskStatus = 0;
                    webView.setTouchByUser();
                    updateCoinText();
                }
            }
            // Both branches end with the same load-or-login step, so a coin task is only set up
            // before the page loads.
            if(url.contains("_needloginbeforemonthpay=1") && !ConfigStore.getUser().isLogin()){
                webView.login(null, null);
            }else{
                webView.loadUrl(url);
            }

        } else {
            if(url.contains("_needloginbeforemonthpay=1") && !ConfigStore.getUser().isLogin()){
                webView.login(null, null);
            }else{
                webView.loadUrl(url);
            }
        }

    }

    private void startTask() {
        // Asks the page to start its task and marks a task pending here, so the next finishAdTask
        // judges it.
        webView.loadUrl("javascript:if(window.startTask){window.startTask()}");
        taskStatus = 0;
    }

    private void updateCurrentTask() {
        // The first argument passed to the page follows the dialog-with-continue-read option.
        if ( ConfigStore.GetBoolean("taskOnDlgWithContinueRead", false) ) {
            webView.loadUrl("javascript:if(window.toggleCurrentTask){window.toggleCurrentTask(true, false)}");
        } else {
            webView.loadUrl("javascript:if(window.toggleCurrentTask){window.toggleCurrentTask(false, false)}");
        }
    }

    private void updateNextButton() {
        // A continue-read flag of 0 hides the page's next button; any other value shows it.
        if ( allowRead == 0 ) {
            webView.loadUrl("javascript:if(window.toggleNextButton){window.toggleNextButton(false)}");
        } else {
            webView.loadUrl("javascript:if(window.toggleNextButton){window.toggleNextButton(true)}");
        }
    }

    private void showTaskTip( boolean showTip, String taskTitle, String taskDesc, long tipTime ) {
        showTaskProgress( showTip, true, taskTitle, taskDesc, tipTime );
    }

    private void showTaskProgress( boolean bTip, boolean bRefresh, String taskTitle, String taskDesc, long tipTime ) {

        // The coin mode is refreshed before every show so the bar matches awardState.
        updateCoinText();

        // bRefresh resets the bar to 0. bTip expands it with the given texts for tipTime ms;
        // otherwise it stays collapsed.
        if ( bRefresh ) taskProgressBar.setProgress( 0 );
        taskProgressBar.show();
        if ( bTip ) {
            taskProgressBar.setExpandTips(taskTitle, taskDesc);
            taskProgressBar.tryProgressBarExpand(true, tipTime);
        } else {
            taskProgressBar.tryProgressBarExpand(false, 0);
        }
    }

    private void hideTaskTip() {
        // An expanded bar collapses first and is hidden 300 ms later, with back presses blocked in
        // between so the animation is not cut off.
        if ( taskProgressBar.isShow() && taskProgressBar.isProgressBarExpand() ) {
            suppressBack = true;
            taskProgressBar.tryProgressBarExpand(false, 0);
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    suppressBack = false;
                    taskProgressBar.hide();
                }
            }, 300);
        } else {
            taskProgressBar.hide();
        }
    }

    private void showAwardFail() {
        // Sequence: collapse for 300 ms if expanded, show the failure tip for 6000 ms, after 3000
        // ms return to idle with the standard tip text, and after another 3000 ms hide the bar and
        // allow back presses again.
        if ( taskProgressBar.isShow() && taskProgressBar.isProgressBarExpand() ) {
            suppressBack = true;
            taskProgressBar.tryProgressBarExpand(false, 0);
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCoinText();
                    showTaskProgress( true, false, ConfigStore.GetString("task_fail_tip_title", "\u5f00\u542f\u5931\u8d25"),
                            ConfigStore.GetString("task_fail_tip_desc", "\u53c2\u4e0e\u5e7f\u544a\u672a\u6ee1\u8db3\u8981\u6c42\uff0c\u8bf7\u91cd\u8bd5"), 6000 );
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            awardState = 0;
                            updateCoinText();
                            String tipTitle = ConfigStore.GetString("task_tip_title", "\u7ee7\u7eed\u514d\u8d39\u8bfb\u5c0f\u8bf4");
                            String tipDesc = ConfigStore.GetString("task_tip_desc", "\u6d4f\u89c8\u5e76\u53c2\u4e0e\u9875\u9762\u4e2d\u5e7f\u544a${time}\u79d2\u4ee5\u4e0a")
                                    .replace("${time}", String.valueOf(adDuration));
                            taskProgressBar.setExpandTips(tipTitle, tipDesc);

                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    suppressBack = false;
                                    hideTaskTip();
                                }
                            }, 3000);
                        }
                    }, 3000);
                }
            }, 300);
        } else {
            suppressBack = true;
            updateCoinText();
            showTaskProgress( true, false, ConfigStore.GetString("task_fail_tip_title", "\u5f00\u542f\u5931\u8d25"),
                    ConfigStore.GetString("task_fail_tip_desc", "\u53c2\u4e0e\u5e7f\u544a\u672a\u6ee1\u8db3\u8981\u6c42\uff0c\u8bf7\u91cd\u8bd5"), 6000 );
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    awardState = 0;
                    updateCoinText();
                    String tipTitle = ConfigStore.GetString("task_tip_title", "\u7ee7\u7eed\u514d\u8d39\u8bfb\u5c0f\u8bf4");
                    String tipDesc = ConfigStore.GetString("task_tip_desc", "\u6d4f\u89c8\u5e76\u53c2\u4e0e\u9875\u9762\u4e2d\u5e7f\u544a${time}\u79d2\u4ee5\u4e0a")
                            .replace("${time}", String.valueOf(adDuration));
                    taskProgressBar.setExpandTips(tipTitle, tipDesc);

                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            suppressBack = false;
                            hideTaskTip();
                        }
                    }, 3000);
                }
            }, 3000);
        }
    }

    private void updateCoinText() {
        // Idle, awarding and failed each pick a coin mode and background. The failed state shows
        // adStartTime when positive and adDuration otherwise, and coin tasks then replace the text
        // with the reward count.
        if ( awardState == 0 ) {
            taskProgressBar.setCoinMode(6);
            taskProgressBar.setProgressBarBackground(1);
            taskProgressBar.setCoinText(null);
        } else if ( awardState == 1 ) {
            taskProgressBar.setCoinMode(4);
            taskProgressBar.setProgressBarBackground(2);
            taskProgressBar.setCoinText(null);
        } else if ( awardState == 2 ) {
            taskProgressBar.setCoinMode(3);
            taskProgressBar.setProgressBarBackground(0);
            taskProgressBar.setCoinText(adStartTime>0&&awardState==2 ? String.valueOf(adStartTime) : String.valueOf(adDuration));
        }
        if ( hasCoinTask ) {
            taskProgressBar.setCoinText(String.valueOf(currentTaskItem.getCoinRewardCount()));
        }
    }

    private String extractDomain( String u ) {
        try {
            Uri uri = Uri.parse(u);
            String host = uri.getHost();
            String[] subStr = host.split("\\.");
            return subStr.length > 2 ? subStr[1] + "." + subStr[2] : host;
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return null;
    }

    private void showAdStepTip() {
        if ( taskProgressBar.isShow() ) {
            // Stage 2: engagement is confirmed and a second entry exists. The timer starts once:
            // record the start time, collapse the bar, show the step tip 300 ms later, and start
            // filling toward 120.
            if ( adCompleteDetected && visitedUrls.size() > 1 ) {
                if ( adTimerStarted ) return;
                String tipTitle, tipTxt;
                if ( hasCoinTask ) {
                    tipTitle = "\u770b\u5e7f\u544a\u8d5a\u96f6\u94b1";
                    tipTxt = "\u6ed1\u52a8\u6d4f\u89c8\u5e7f\u544a${time}\u79d2\u5373\u53ef\u9886\u53d6\u5956\u52b1";
                    tipTxt = tipTxt.replace("${time}", String.valueOf(adDuration));
                    if ( "theme".equalsIgnoreCase(adType) ) {
                        tipTxt = "\u9886\u53d6\u6210\u529f/\u8bf7\u5c3d\u5feb\u4f7f\u7528\u60a8\u7684\u798f\u5229";
                    } else if ( "buy".equalsIgnoreCase(adType) ) {
                        tipTxt = "\u9886\u5238\u6210\u529f/\u4e0b\u5355\u8d2d\u4e70\u7acb\u770150%";
                    }
                } else {
                    tipTitle = ConfigStore.GetString("task_tip_title", "\u7ee7\u7eed\u514d\u8d39\u8bfb\u5c0f\u8bf4");
                    tipTxt = ConfigStore.GetString("task_tip_desc", "\u6d4f\u89c8\u5e76\u53c2\u4e0e\u9875\u9762\u4e2d\u5e7f\u544a${time}\u79d2\u4ee5\u4e0a")
                            .replace("${time}", String.valueOf(adDuration));
                    if ("theme".equalsIgnoreCase(adType)) {
                        tipTxt = "\u9886\u53d6\u6210\u529f/\u8bf7\u5c3d\u5feb\u4f7f\u7528\u60a8\u7684\u798f\u5229";
                    } else if ( "buy".equalsIgnoreCase(adType) ) {
                        tipTxt = "\u9886\u5238\u6210\u529f/\u4e0b\u5355\u8d2d\u4e70\u7acb\u770150%";
                    }
                }
                adStartTime = System.currentTimeMillis();
                adTimerStarted = true;
                taskProgressBar.tryProgressBarExpand(false, 0);
                final String finalTitle = tipTitle;
                final String finalTxt = tipTxt;
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTaskTip(true, finalTitle, finalTxt, 5000);
                    }
                }, 300);
                // Adding 0.5 before rounding keeps the tick from rounding down: 15 s gives 41.67 +
                // 0.5 = 42.17, so 42 ms.
                progressTickInterval = Math.round(adDuration * 1.f * 1000 / 360 + 0.5f);
                progress = 0;
                progressTarget = 120;
                touchStep = 1;
                taskProgressBar.setProgress(0);
                startProgress();
            } else if ( adPageShown && visitedUrls.size()>0 && !adTipShown ) {
                adTipShown = true;
                String tipTitle, tipText;
                if ( hasCoinTask ) {
                    tipTitle = "\u770b\u5e7f\u544a\u8d5a\u96f6\u94b1";
                    if ( "theme".equalsIgnoreCase(adType) ) {
                        tipText = "\u53c2\u4e0e\u4e92\u52a8\u6e38\u620f\u9886\u53d6\u798f\u5229";
                    } else if ( "buy".equalsIgnoreCase(adType) ) {
                        tipText = "\u6311\u9009\u5b9d\u8d1d\u540e\u8fdb\u5165\u8be6\u60c5\u9875\u9886\u53d6\u4f18\u60e0\u5238";
                    } else {
                        tipText = "\u9009\u62e9\u5e7f\u544a\u540e\u70b9\u51fb\u67e5\u770b\u8be6\u60c5";
                    }
                } else {
                    tipTitle = ConfigStore.GetString("task_tip_title", "\u7ee7\u7eed\u514d\u8d39\u8bfb\u5c0f\u8bf4");
                    if ( "theme".equalsIgnoreCase(adType) ) {
                        tipText = "\u53c2\u4e0e\u4e92\u52a8\u6e38\u620f\u9886\u53d6\u798f\u5229";
                    } else if ( "buy".equalsIgnoreCase(adType) ) {
                        tipText = "\u6311\u9009\u5b9d\u8d1d\u540e\u8fdb\u5165\u8be6\u60c5\u9875\u9886\u53d6\u4f18\u60e0\u5238";
                    } else {
                        tipText = "\u9009\u62e9\u5e7f\u544a\u540e\u70b9\u51fb\u67e5\u770b\u8be6\u60c5";
                    }
                }
                showTaskTip(true, tipTitle, tipText, 0);
            }
        } else if ( adPageShown && !adTipShown ) {
            adStartTime = System.currentTimeMillis();
            adTipShown = true;
        }
    }

    private void finishAdTask() {
        // Runs only after an ad navigation has started, so returning to the reader without
        // visiting an ad changes nothing.
        if ( taskPageStarted ) {
            buyTimerStarted = false;
            adType = "";
            urlStack.clear();
            // Appends this ad's entry count and stay seconds; for example, counts "" then 2 then 3
            // give "2" and then "2,3".
            adClickCounts = TextUtils.isEmpty(adClickCounts) ? visitedUrls.size()+"" : adClickCounts + "," + visitedUrls.size();
            long stayTime = (System.currentTimeMillis() - readStartTime)/1000;
            adDurations = TextUtils.isEmpty(adDurations) ? stayTime+"" : adDurations + "," + stayTime;
            if ( taskStatus == 1 ) {
                if ( ConfigStore.GetInt("extra_reward_count", 0) > 0 ) {
                    hideTaskTip();
                }
            } else {
                if (adStartTime > 0) {
                    // Converts the start time to elapsed seconds in place. For example, WEAK mode
                    // with adDuration 15 and 20 s elapsed awards, while FORCE mode needs the
                    // filled bar.
                    adStartTime = Math.abs(System.currentTimeMillis() - adStartTime) / 1000;
                }
                if ((!detectMode.equalsIgnoreCase("FORCE") ? (adWatched || adStartTime > adDuration) : adWatched)) {
                    awardState = 1;
                } else {
                    awardState = 2;
                }

                if (awardState == 1) {
                    beginAward(projectId, bookId, chapterId, System.currentTimeMillis(),
                            "\u95ef\u5173\u9ed8\u8ba4\u4e66\u540d", visitedUrls.size() + "", adDuration + "", "1", adSource);
                    awardRequested = true;
                    awardInProgress = true;
                } else if (awardState == 2) {
                    // A failure records its time for isTaskFail's 5-minute rule, reports it, and
                    // runs the failure display.
                    ConfigStore.PutLong("ad_task_fail", System.currentTimeMillis());
                    RewardApi.reportPassAwardFailed(projectId, visitedUrls.size() + "", adDuration + "", 0);
                    showAwardFail();
                }

                adStartTime = 0;
            }
            if ( taskProgressBar.isShow() ) {
                taskProgressBar.setProgress(0);
                errorView.setVisibility(View.GONE);
            }
            // Clearing the worker reference under the lock makes any running worker exit on its
            // next check.
            synchronized ( this ) {
                progressRunning = false;
                progressThread = null;
                progress = 0;
                progressTarget = 0;
            }
            adPageShown = false;
            adCompleteDetected = false;
            adTipShown = false;
            adTimerStarted = false;
            taskPageStarted = false;
            visitedUrls.clear();
            adWatched = false;
            // Accumulated counts are cleared only after an award was sent; otherwise they carry
            // over to the chapter-end award.
            if ( awardRequested ) {
                adClickCounts = "";
                adDurations = "";
                adSource = "";
                awardRequested = false;
            }
        }
    }

}
