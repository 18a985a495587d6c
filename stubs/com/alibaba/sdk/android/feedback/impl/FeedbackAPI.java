// Stand-in for the Alibaba feedback SDK's facade (FeedbackAPI), which is not served: it keeps the
// settings the app's start hands it and opens no feedback page.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;

import org.json.JSONObject;

import java.util.concurrent.Callable;

public final class FeedbackAPI {
    public static Application application;
    public static FeedbackErrorCallback errorCallback;
    public static Callable<?> leaveCallback;
    public static Runnable activityCallback;
    public static JSONObject appExtInfo;
    public static String defaultUserContactInfo;
    public static boolean albumHidden;
    public static boolean voiceHidden;
    public static int titleBarHeight;

    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static void addErrorCallback(FeedbackErrorCallback callback) {
        errorCallback = callback;
    }

    public static void addLeaveCallback(Callable<?> callback) {
        leaveCallback = callback;
    }

    public static void setActivityCallback(Runnable callback) {
        activityCallback = callback;
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static void setDefaultUserContactInfo(String info) {
        defaultUserContactInfo = info;
    }

    public static void hideAlbum() {
        albumHidden = true;
    }

    public static void hideVoice() {
        voiceHidden = true;
    }

    public static void setTitleBarHeight(int height) {
        titleBarHeight = height;
    }

    /** The activity the feedback page is shown in (the app's FeedbackActivity). */
    public static Activity feedbackActivity;

    /** The feedback page: empty, as the stand-in has no feedback service. */
    public static Fragment getFeedbackFragment() {
        return new Fragment();
    }

    /** Prepares the feedback page, then hands over to the caller (at once: there is nothing to load). */
    public static void initFeedbackFragment(Callable<?> onReady) {
        try {
            onReady.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void cleanFeedbackFragment() {
    }

    public static void cleanActivity() {
        feedbackActivity = null;
    }
}
