/*
 * Turns an Intent from the H5 login flow into a login result: the "result" extra is parsed as a
 * URI whose query parameters supply code, numeric result code and error message.
 */
package com.kwai.auth.login.kwailogin.h5login;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kwai.auth.common.BaseAuthResponse;

public final class H5LoginResponse extends BaseAuthResponse {

    public H5LoginResponse(Intent data) {
        String result = data.getStringExtra("result");
        if (!TextUtils.isEmpty(result)) {
            Uri uri = Uri.parse(result);
            code = uri.getQueryParameter("code");
            String resultStr = uri.getQueryParameter("result");
            // An absent or non-numeric result parameter leaves the result code unchanged; a sign
            // or decimal point also fails isDigitsOnly.
            if (!TextUtils.isEmpty(resultStr) && TextUtils.isDigitsOnly(resultStr)) {
                setResultCode(Integer.parseInt(resultStr));
            }
            setErrorMessage(uri.getQueryParameter("error_msg"));
        }
        // State is read from the Intent itself, so it is set even when the result extra is empty.
        state = data.getStringExtra("state");
    }

    @Override
    public boolean isSuccess() {
        // Both result code 0 and a non-empty code are required.
        return getResultCode() == 0 && !TextUtils.isEmpty(code);
    }
}
