/*
 * Runs one QQ share in its own activity. It reads the platform from the launching intent's extras
 * and rejects anything but 1 or 2. It then passes the remaining extras to the Tencent SDK's
 * shareToQQ together with a listener. The listener turns completion, cancellation and error into
 * results 0, 1 and 2, with error details as JSON in the DATA extra, and then finishes. Results
 * that reach onActivityResult are routed back through the same listener before the activity
 * closes.
 */
package com.kwai.middleware.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.kwai.third.qq.ThirdPartyHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享的Activity
 */
public class QQShareActivity extends Activity {

    protected int platform;
    /**
     * Kept as a field because onActivityResult hands it back to the SDK, so the SDK callbacks land
     * in the same result mapping.
     */
    private IUiListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getExtras();
        if (params != null) {
            // Defaults to 0 when the key is absent, and 0 then fails the platform check below.
            platform = params.getInt("KEY_SHARE_PLATFORM", 0);
            // Removed so the platform key is not forwarded inside the bundle given to shareToQQ.
            params.remove("KEY_SHARE_PLATFORM");
        }
        // Also reached when there are no extras at all, since platform keeps its default 0.
        if (platform != 1 && platform != 2) {
            setResult(2,
                    new Intent().putExtra("DATA", 2)
                            .putExtra("ERR_MSG",
                            "QQShare not support platform: " + platform));
            finish();
            return;
        }
        listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                setResult(0);
                finish();
            }

            @Override
            public void onError(UiError error) {
                JsonObject err = new JsonObject();
                // The platform is included so the JSON error shows which target failed.
                err.addProperty("platform", platform);
                err.addProperty("errorCode", error.errorCode);
                err.addProperty("errorMessage", error.errorMessage);
                err.addProperty("errorDetail", error.errorDetail);
                setResult(2,
                        new Intent().putExtra("DATA", err.toString()));
                finish();
            }

            @Override
            public void onCancel() {
                setResult(1);
                finish();
            }
        };
        ThirdPartyHelper.getTencent(this).shareToQQ(QQShareActivity.this, params, listener);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // 始终禁用切换动画
        super.overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK parses the result first; the request code branch below only adds
        // handleResultData for the listed result codes.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, listener);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Runs on every path, so the activity closes even when no listener callback fired.
        finish();
    }
}
