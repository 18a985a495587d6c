/*
 * Watches activities coming to the foreground and, for supported ones, takes a URL out of the
 * holder's default-name text and fetches an online extract model for it. The sniffing flag is set
 * before the request chain starts and cleared in doFinally, so foreground events are ignored while
 * a chain is live. Each login-state emission triggers one fetch, limited to 60 seconds, run on the
 * io scheduler with results delivered on the main thread. There a quick-extract fragment is shown
 * if the model has no internal URL.
 */
package com.velbeno.ringtone.edit.extract;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentArgumentsUtil;
import android.text.TextUtils;

import com.kwai.app.common.utils.lifecycle.ForegroundActivityListener;
import com.kwai.log.biz.kanas.BizLogProxy;
import com.kwai.log.biz.kanas.StringEncodingKt;
import com.velbeno.ringtone.edit.extract2.ExtractBridgeHolder;
import com.velbeno.ringtone.edit.utils.ExtractTextUtils;
import com.velbeno.ringtone.entity.OnlineExtractModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public final class UrlSniffer implements ForegroundActivityListener {
    /**
     * Weak so a held activity can still be collected; showExtractDialog reads it after the
     * asynchronous fetch.
     */
    private WeakReference<FragmentActivity> activityRef;
    private boolean sniffing = false;

    @Override
    public final void onActivityBackground() {
    }

    @Override
    public final void onActivityForeground(Activity activity) {
        // Any exception, including a ClassCastException when a supported activity is not a
        // FragmentActivity, is printed and the event is dropped.
        try {
            if (this.sniffing) {
                return;
            }
            if (ExtractBridgeHolder.getInstance().isSupportedActivity(activity)) {
                this.activityRef = new WeakReference<>((FragmentActivity) activity);
                if (this.activityRef == null) {
                    return;
                }
                if (this.activityRef.get() != null) {
                    String url = ExtractTextUtils.extractUrl(ExtractBridgeHolder.getInstance().getDefaultName().toString());
                    if (!TextUtils.isEmpty(url)) {
                        // URLs containing either of these two hosts are skipped without logging or
                        // fetching.
                        if (url.contains("m.sample-site.example") || url.contains("internal.qa-host.example")) {
                            return;
                        }
                        // A URL equal to the getUserId value is skipped; otherwise the URL is
                        // stored back as the default name before the request starts.
                        if (!ExtractBridgeHolder.getInstance().getUserId().equals(url)) {
                            this.sniffing = true;
                            ExtractBridgeHolder.getInstance().setDefaultName(url);
                            Bundle bundle = new Bundle();
                            bundle.putString("sniffUrl", StringEncodingKt.normalizeUtf8(url));
                            BizLogProxy.INSTANCE.logEventWithParams("SNIFF_START", bundle);

                            // concatMap runs one fetch per login emission, in order; doFinally
                            // runs only when the whole chain completes, errors or is disposed, so
                            // sniffing stays true while the login stream is open.
                            ExtractBridgeHolder.getInstance().observeLoginState()
                                    .concatMap(login -> requestSniffedUrl(url, login))
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(() -> onSniffFinished())
                                    .subscribe(model -> showExtractDialog(model), error -> logError(error))
                                    .isDisposed();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Observable<OnlineExtractModel> requestSniffedUrl(String url, Boolean login) {
        // The login flag is not used; a fetch slower than 60 seconds ends with a TimeoutException
        // passed to logError.
        return ExtractBridgeHolder.getInstance().fetchExtractModel(url).timeout(60, TimeUnit.SECONDS);
    }

    private void onSniffFinished() {
        this.sniffing = false;
    }

    private void showExtractDialog(OnlineExtractModel onlineExtractModel) {
        // Shows the fragment only when the model's internal URL is empty and the referenced
        // activity is still supported at delivery time.
        if (TextUtils.isEmpty(onlineExtractModel.getInternalUrl()) && ExtractBridgeHolder.getInstance().isSupportedActivity(this.activityRef.get())) {
            QuickOnlineExtractFragment fragment = new QuickOnlineExtractFragment();
            FragmentArgumentsUtil.Companion.get(fragment).setArgument("KEY_ONLINE_EXTRACT_MODEL", onlineExtractModel);
            fragment.show(this.activityRef.get());
        }
    }

    private static void logError(Throwable e) {
    }
}
