// Stand-in for the YM novel-reader SDK's HTTP callback (the SDK is not served and this class is
// missing from the vendored source): written from the calls in com.fenneLin.utils.RewardApi.
package com.fenneLin.net;

public interface HttpListener {
    /** statusCode is the HTTP status, or -1 when no answer came; body is the answer text. */
    void onComplete(int requestId, int statusCode, Object body, Object extra);

    void onUpdate(int requestId, int downloaded, int total, Object extra);
}
