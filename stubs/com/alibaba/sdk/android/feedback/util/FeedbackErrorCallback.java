// Stand-in for the Alibaba feedback SDK's error callback (the SDK is not served): told the context
// and the error message.
package com.alibaba.sdk.android.feedback.util;

import android.content.Context;

public interface FeedbackErrorCallback {
    void onError(Context context, String errorMessage);
}
