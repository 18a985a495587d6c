/*
 * Shows the HTML string from the "html" extra in a full-screen VideoWebView with no base URL, and
 * passes the Back key to that view.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;

import com.fenneLin.views.VideoWebView;

public class VideoAdActivity extends Activity {
	
	private VideoWebView webView;
	
	@Override
    public void onBackPressed() {
        // The Back key goes only to the web view, not to the default handling.
        webView.onBackPressed();
    }

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		webView = new VideoWebView(this);
		setContentView(webView);
		String html = getIntent().getStringExtra("html");
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
	
}
