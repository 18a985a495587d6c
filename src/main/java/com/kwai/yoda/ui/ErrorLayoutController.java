/*
 * Switches a page between its web view and an error layout, both found by id in the root view
 * passed in. A page-status callback hides the web view and shows the error layout. The retry
 * button reverses that and reloads the page, and toast requests show their text briefly.
 */
package com.kwai.yoda.ui;

import android.view.View;
import android.widget.Toast;

import com.kwai.yoda.R;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.interfaces.PageStatusHandler;
import com.kwai.yoda.model.ToastParams;

public class ErrorLayoutController implements PageStatusHandler {

    private View errorLayout;
    private YodaBaseWebView webView;

    public ErrorLayoutController(View rootView) {
        errorLayout = rootView.findViewById(R.id.error_layout);
        webView = (YodaBaseWebView) rootView.findViewById(R.id.yoda_web_view);
        View retryButton = errorLayout.findViewById(R.id.retry_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web view is shown and the error layout hidden before the reload starts, so
                // the page loads in a visible web view.
                showWebView();
                webView.reload();
            }
        });
    }

    public void showWebView() {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }

        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorPage() {
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(ToastParams toastParams) {
        // Uses the web view's context, so the toast needs no separate reference to the activity.
        Toast.makeText(webView.getContext(), toastParams.mText, Toast.LENGTH_SHORT).show();
    }
}
