/*
 * Turns the Bundle returned by the app login flow into a login result, reading code, state and
 * access token after the base class has parsed its own fields.
 */
package com.kwai.auth.login.kwailogin.applogin;

import android.os.Bundle;

import com.kwai.auth.common.BaseAuthResponse;

public final class AppLoginResponse extends BaseAuthResponse {

    public AppLoginResponse(Bundle bundle) {
        parseBundle(bundle);
    }

    @Override
    public final void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);

        code = bundle.getString("kwai_response_code");
        state = bundle.getString("kwai_state");

        accessToken = bundle.getString("kwai_response_access_token");
    }

    @Override
    public boolean isSuccess() {
        // Here success means result code 1, while H5LoginResponse treats 0 as success.
        return 1 == getResultCode();
    }
}
