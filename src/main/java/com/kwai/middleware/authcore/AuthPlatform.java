/*
 * Login platforms, each carrying the string id AuthManager appends to the app id when logging in.
 */
package com.kwai.middleware.authcore;

public enum  AuthPlatform {

    KWAI("kuaishou"),
    WECHAT("wechat"),
    QQ("qq"),
    SINA("sina");

    private final String mId;

    private AuthPlatform(String id) {
        mId = id;
    }

    public final String getId() {
        return mId;
    }
}
