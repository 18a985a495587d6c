/*
 * Error handler with priority 1 that reacts to HTTP 401 responses and to one ApiException code. A
 * 401 is found either on a retrofit2 HttpException itself or as the cause of another
 * RuntimeException or of a RetrofitException. handleUnauthorized then reads the error body and
 * chooses between a token refresh and the login dialog. Only the 401 paths return true.
 */
package com.velbeno.ringtone.exception;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.velbeno.app.error.ErrorReporter;
import com.velbeno.retrofit.model.ActionResponse;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.model.RetrofitException;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.api.ApiException;
import com.velbeno.ringtone.api.GsonConfig;
import com.velbeno.ringtone.rxfunctions.NoOpConsumer;

import retrofit2.HttpException;

public final class AuthErrorHandler implements ErrorReporter.ErrorHandler {
    @Override
    public final int getPriority() {
        return 1;
    }

    @Override
    public final boolean handle(Throwable throwable) {
        if (throwable instanceof RuntimeException) {
            if (throwable instanceof HttpException && ((HttpException) throwable).code() == 401) {
                handleUnauthorized((HttpException) throwable);
                return true;
            } else if (throwable.getCause() != null && throwable.getCause() instanceof HttpException && ((HttpException) throwable.getCause()).code() == 401) {
                handleUnauthorized((HttpException) throwable.getCause());
                return true;
            }
        } else if (throwable instanceof RetrofitException) {
            if (throwable.getCause() != null && throwable.getCause() instanceof HttpException && ((HttpException) throwable.getCause()).code() == 401) {
                handleUnauthorized((HttpException) throwable.getCause());
                return true;
            }
        } else if (throwable instanceof ApiException) {
            if (((ApiException) throwable).mErrorCode == 100110000) {
                AccountManager.Companion.showLoginDialog();
            }
        }

        return false;
    }

    private void handleUnauthorized(HttpException httpException) {
        try {
            // With no response or no error body, nothing is refreshed and no dialog is shown.
            if (httpException.response() == null || httpException.response().errorBody() == null) {
                return;
            }

            // An OkHttp response body can be consumed only once, so it is read a single time into
            // str.
            final String str = httpException.response().errorBody().string();
            // An empty body also ends the method with no action.
            if (!TextUtils.isEmpty(str)) {
                ApiResponse<ActionResponse> apiResponse = GsonConfig.gson.fromJson(str, new TypeToken<ApiResponse<ActionResponse>>() {
                }.getType());

                // A refresh happens only when the parsed code is -401 and a user is logged in. Any
                // other code, a null parse result or a logged-out state opens the login dialog.
                // The refresh result is discarded, and failures are only printed.
                if (apiResponse != null && apiResponse.errorCode == -401 && AccountManager.Companion.getInstance().hasLogin()) {
                    AccountManager.Companion.getInstance().refreshToken()
                            .subscribe(NoOpConsumer.INSTANCE, Throwable::printStackTrace);
                } else {
                    AccountManager.Companion.showLoginDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (AccountManager.Companion.getInstance().hasLogin()) {
                AccountManager.Companion.getInstance().refreshToken()
                        .subscribe(NoOpConsumer.INSTANCE, Throwable::printStackTrace);
            } else {
                AccountManager.Companion.showLoginDialog();
            }
        }
    }
}
