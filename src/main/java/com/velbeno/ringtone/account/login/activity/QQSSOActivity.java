/*
 * Runs QQ single sign-on as a pass-through activity. onCreate builds an intent for the QQ agent
 * activity from the scope and app id supplied by QqLogin, and starts it only if the intent
 * resolves and the installed QQ is new enough. onActivityResult parses the JSON response, saves
 * the token, openid and expiry through QqLogin and returns RESULT_OK. A user cancel returns an
 * SSOCancelException extra. Every other outcome finishes without setting a result, which Android
 * delivers to the caller as RESULT_CANCELED with null data.
 */
package com.velbeno.ringtone.account.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.velbeno.app.common.BaseActivity;
import com.velbeno.ringtone.account.login.QqLogin;
import com.velbeno.ringtone.account.login.SSOCancelException;

import org.json.JSONObject;

public class QQSSOActivity extends BaseActivity {
    QqLogin qqAuthHelper;
    static final String activityClassName = "com.velbeno.ringtone.account.login.activity.QQSSOActivity";

    public QQSSOActivity() {
    }

    /** QQ login through the agent activity needs a QQ version above 4.0. */
    private static boolean isQqVersionSupported(Context context) {
        // A missing package, or any throwable in the lookup, leaves the labelled block and reaches
        // the shared false return.
        versionCheck: {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = null;

                try {
                    packageInfo = packageManager.getPackageInfo("com.tencent.mobileqq", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (packageInfo == null) {
                    break versionCheck;
                }

                String versionName = packageInfo.versionName;

                boolean supported;
                try {
                    // Worked cases: "4.1" gives major 4 and minor 1, so it is supported; "4.0.3"
                    // is not; "5.2" is; "3.9" is not. A major of 4 with no dot throws on parts[1],
                    // and a null or non-numeric name also throws, so all three return false.
                    String[] parts = versionName.split("\\.");
                    if (Integer.parseInt(parts[0]) <= 4) {
                        supported = Integer.parseInt(parts[0]) == 4 && Integer.parseInt(parts[1]) > 0;
                    } else {
                        supported = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return supported;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qqAuthHelper = new QqLogin(this);
        Intent intent = new Intent();
        intent.putExtra("scope", QqLogin.Companion.getScopes());
        intent.setClassName(QqLogin.Companion.getPackageName(), "com.tencent.open.agent.AgentActivity");
        Bundle params;
        (params = new Bundle()).putString("scope", QqLogin.Companion.getScopes());
        params.putString("client_id", QqLogin.Companion.getAppId());
        params.putString("pf", "openmobile_android");
        params.putString("need_pay", "1");
        // The same request code goes into the extras and into startActivityForResult, and
        // onActivityResult ignores any other code.
        intent.putExtra("key_request_code", 5657);
        intent.putExtra("key_action", "action_login");
        intent.putExtra("key_params", params);
        // Both early exits finish with no result set, so the caller sees a plain cancel without
        // the SSOCancelException extra.
        if (this.getPackageManager().resolveActivity(intent, 0) == null) {
            this.finish();
            return;
        }

        if (!isQqVersionSupported(this)) {
            this.finish();
            return;
        }

        this.startActivityForResult(intent, 5657);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (5657 != requestCode) return;
        if (resultCode == Activity.RESULT_OK) {
            // A nonzero key_error_code finishes the activity with no result set.
            if (data.getIntExtra("key_error_code", 0) != 0) {
                data.getStringExtra("key_error_msg");
                data.getStringExtra("key_error_detail");
                this.finish();
                return;
            }

            String accessToken;
            String openId;
            String expiresIn;
            try {
                // If key_response or any of the three keys is missing, an exception is thrown and
                // the activity finishes silently.
                JSONObject response = new JSONObject(data.getStringExtra("key_response"));
                accessToken = response.getString("access_token");
                openId = response.getString("openid");
                expiresIn = response.getString("expires_in");
            } catch (Throwable e) {
                this.finish();
                return;
            }

            // expiresIn may be empty; only the token and openid must be non-empty before saving.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
                qqAuthHelper.saveToken(accessToken, openId, expiresIn);
                this.setResult(Activity.RESULT_OK);
                this.finish();
            } else {
                this.finish();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Only this branch attaches an exception, so the caller can tell a user cancel from a
            // silent failure.
            this.setResult(Activity.RESULT_CANCELED, (new Intent()).putExtra("exception", new SSOCancelException()));
            this.finish();
        } else {
            this.finish();
        }
    }
}
