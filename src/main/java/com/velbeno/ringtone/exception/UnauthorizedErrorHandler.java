/*
 * Detects HTTP 401 responses and reacts by either refreshing the session token or prompting for
 * login. handleError finds a 401 HttpException directly or as the cause of a RuntimeException or
 * RetrofitException, then hands it to refreshOrLogout. That method parses the error body to choose
 * between a token refresh and the login screen. An ApiException with a specific code also triggers
 * the login prompt.
 */
package com.velbeno.ringtone.exception;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.velbeno.app.lifecycle.ErrorHandler;
import com.velbeno.retrofit.model.ActionResponse;
import com.velbeno.retrofit.model.ResultResponse;
import com.velbeno.retrofit.model.RetrofitException;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.api.ApiException;
import com.velbeno.ringtone.api.ApiGson;
import com.velbeno.ringtone.rx.CommonConsumers;

import retrofit2.HttpException;

public final class UnauthorizedErrorHandler implements ErrorHandler.ErrorInterceptor {

    @Override
    public final int getPriority() {
        return 1;
    }

    @Override
    public final boolean handleError(Throwable throwable) {
        if (throwable instanceof RuntimeException) {
            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                if (httpException.code() == 401) {
                    refreshOrLogout(httpException);
                    return true;
                }
            }
            // Covers a RuntimeException that wraps a 401 HttpException as its cause rather than
            // being one.
            if (throwable.getCause() != null
                    && throwable.getCause() instanceof HttpException
                    && ((HttpException) throwable.getCause()).code() == 401) {
                refreshOrLogout(((HttpException) throwable.getCause()));
                return true;
            }
        } else if (throwable instanceof RetrofitException) {
            if (throwable.getCause() != null
                    && throwable.getCause() instanceof HttpException
                    && ((HttpException) throwable.getCause()).code() == 401) {
                refreshOrLogout(((HttpException) throwable.getCause()));
                return true;
            }
        } else if (throwable instanceof ApiException) {
            // The login prompt is shown here, but the method still returns false, so this error is
            // reported as unhandled.
            if (((ApiException) throwable).mErrorCode == 100110000) {
                AccountManager.Companion.showLogin();
            }
        }
        return false;
    }

    private void refreshOrLogout(HttpException httpException) {
        try {
            // If there is no response, no error body, or an empty body, nothing happens: no
            // refresh and no login prompt.
            if (httpException.response() != null && httpException.response().errorBody() != null) {
                String s = httpException.response().errorBody().string();
                if (!TextUtils.isEmpty(s)) {
                    // The body text can be read only once, so it is parsed straight into a
                    // ResultResponse wrapper.
                    ResultResponse<ActionResponse> response = ApiGson.gson.fromJson(s, new TypeToken<ResultResponse<ActionResponse>>() {
                    }.getType());
                    // A token refresh happens only when the body's result is -401 and a user is
                    // logged in. The refresh ignores success and prints any failure. Every other
                    // parsed case shows login.
                    if (response != null && response.result == -401 && AccountManager.Companion.getInstance().hasLogin()) {
                        AccountManager.Companion.getInstance().refreshToken()
                                .subscribe(CommonConsumers.INSTANCE.getEmptyConsumer(), Throwable::printStackTrace);
                    } else {
                        AccountManager.Companion.showLogin();
                    }
                }
            }

        } catch (Exception e){
            // If reading or parsing fails, the choice rests only on login state: refresh when
            // logged in, otherwise prompt for login.
            e.printStackTrace();
            if (AccountManager.Companion.getInstance().hasLogin()) {
                AccountManager.Companion.getInstance().refreshToken()
                        .subscribe(CommonConsumers.INSTANCE.getEmptyConsumer(), Throwable::printStackTrace);
            } else {
                AccountManager.Companion.showLogin();
            }
        }
    }
}
