// Stand-in for the Alibaba feedback SDK's facade (FeedbackAPI), which is not served: it keeps the
// settings the app's start hands it and opens no feedback page.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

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
}
