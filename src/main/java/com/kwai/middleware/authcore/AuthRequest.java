/*
 * Mutable parameters for one third-party authorization; AuthManager keys its pending callback by
 * requestId.
 */
package com.kwai.middleware.authcore;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class AuthRequest {
    /**
     * 当前第三方请求需要标识唯一ID
     */
    public String requestId;
    public String appId;
    public String state;
    public String scope;
    public String redirectUrl;
    public int loginType;
    public String authMode;

    public int requestCode;
    /**
     * 其他额外需要传递的参数
     */
    public String extra;

    /**
     * Held weakly, so the Activity can be collected while the request still exists.
     */
    public WeakReference<Activity> activityRef;
}
