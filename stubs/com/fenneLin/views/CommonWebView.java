// Stand-in for the YM novel-reader SDK's task web view (the SDK is not served and this class is
// missing from the vendored source): written from the calls in com.fenneLin.activityComm.WebViewFragment.
// There is no reader account or task server here: login opens nothing.
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenneLin.adMgr.MTaskItem;

/** A web view that remembers whether the user touched it and exposes the task page bridge "Client". */
public class CommonWebView extends WebView {

    /** Page and payment events of the hosting page. */
    public interface CommonWebViewListener {
        boolean shouldOverrideUrlByYdx(WebView view, String url);
        void onAlipayResult(boolean ok);
        void onPayStart();
        void onPayFinish();
        void onPayCancel();
        void withDraw();
        void onClose();
        void onRefresh();
        void onClickTasksCenter();
        void postTaskCenterCloseMsg(String s);
        void onContentLoaded(String result);
        int webviewGetJBMode();
        int isAllowRead();
        void needPost();
        void webPageChanged(String page);
    }

    /** Reading and ad-task events of the hosting page. */
    public interface OnAwardListener {
        void showProgressView();
        void hideProgressView();
        void showAdTip();
        void updateCoin();
        void beginReadH5BookWithBookId(int bookId, int chapterId, long time);
        void noticeProgressChanged(String contentId, float progress);
        void endChapterReadH5BookWithBookId(int bookId, int chapterId, long time, String proceshdata);
        int getProjectID();
        int getTaskStatus();
        void setAdTypeAndExtraParam(String adType, String extraParam);
        MTaskItem getCurrentTask();
        String getAdClickCount(int bookId, int chapterId);
        String getFilterAdSource();
        void taskAdSource(String adSource);
        void postTaskCondition(String taskJson);
        void hrefNumOnPage(int hrefNum);
        void taskAdShow();
        void taskAdDismiss();
        String isTaskFail();
    }

    public static class PageWebViewClient extends WebViewClient {
    }

    public static class DefaultChromeClient extends WebChromeClient {
    }

    private OnAwardListener awardListener;
    private CommonWebViewListener webViewListener;
    private boolean touchByUser;

    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "Client");
    }

    /** Calls from the page script, handed to the listener on the main thread. */
    public final class Bridge {
        @JavascriptInterface
        public void hrefNumOnPage(final int hrefNum) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (awardListener != null) awardListener.hrefNumOnPage(hrefNum);
                }
            });
        }
    }

    public void setOnAwardListener(OnAwardListener listener) {
        awardListener = listener;
    }

    public void setCommonWebViewListener(CommonWebViewListener listener) {
        webViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchByUser = true;
        return super.onTouchEvent(event);
    }

    public boolean isTouchByUser() {
        return touchByUser;
    }

    public void setTouchByUser() {
        touchByUser = true;
    }

    public void resetTouchState() {
        touchByUser = false;
    }

    /** Sign-in to the reader account; there is no account server here, so nothing opens. */
    public void login(String url, String extra) {
    }

    /** Tells the task page about the click; the page keeps no count here. */
    public void report2Web() {
    }

    public void refreshContent() {
        reload();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops the listeners before the view is destroyed. */
    public void finish() {
        awardListener = null;
        webViewListener = null;
    }
}
