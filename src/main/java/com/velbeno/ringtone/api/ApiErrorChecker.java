/*
 * Checks each item an RxJava stream emits and turns an API response whose errorCode is not 1 into
 * an ApiException, so the failure reaches the stream's error path. Items that are not ApiResponse
 * pass through untouched. Before throwing, two codes cause account side effects: -401 starts a
 * background token refresh if a user is logged in, and 100110000 shows the login dialog.
 */
package com.velbeno.ringtone.api;

import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.ringtone.account.AccountManager;
import com.velbeno.ringtone.rxfunctions.NoOpConsumer;

import io.reactivex.functions.Consumer;

public final class ApiErrorChecker implements Consumer<Object> {

    @Override
    public void accept(Object response) throws ApiException {
        if (!(response instanceof ApiResponse)) {
            return;
        }

        ApiResponse<?> result = (ApiResponse<?>) response;
        switch (result.errorCode) {
            case -401:
                if (AccountManager.Companion.getInstance().hasLogin()) {
                    // The refresh runs on its own: its result is ignored, its errors are only
                    // printed, and this response still throws below.
                    AccountManager.Companion.getInstance().refreshToken()
                            .subscribe(NoOpConsumer.INSTANCE, Throwable::printStackTrace);
                }
                break;
            case 100110000:
                AccountManager.Companion.showLoginDialog();
                break;
        }
        if (result.errorCode != 1) {
            throw new ApiException(result);
        }
    }
}
