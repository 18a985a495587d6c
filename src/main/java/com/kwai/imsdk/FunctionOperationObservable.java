/*
 * Helpers that build RxJava observables around IM requests and turn their failures into callbacks.
 * buildObservable wraps a command returning an ImResult, fails fast when the user is not logged in
 * or offline, optionally applies a 10 second timeout, and turns unsuccessful results into
 * FailureException errors. The two buildErrorConsumer variants map FailureException,
 * TimeoutException and any other throwable onto an ErrorCallback or a ValueCallback with a code
 * and message.
 */
package com.kwai.imsdk;

import android.support.annotation.RestrictTo;

import com.kwai.chat.components.clogic.data.GlobalData;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.components.utils.NetworkUtils;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.internal.data.ImResult;
import com.kwai.imsdk.internal.client.MessageSDKErrorCode;
import com.kwai.imsdk.internal.data.FailureException;
import com.kwai.imsdk.internal.util.ErrorConsumer;
import com.kwai.imsdk.internal.util.ResultChecker;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class FunctionOperationObservable {

    private static final String ERROR_MESSAGE_FORMAT = "errorCode = %d, errorMsg = %s";
    private static final String TAG = "FunctionOperationObservable";

    private static final String TIME_OUT_ERROR_MESSAGE = "request time out";

    protected <T> Observable<ImResult<T>> buildObservable(Callable<ImResult<T>> command) {
        return buildObservable(command, true);
    }

    protected <T> Observable<ImResult<T>> buildObservable(Callable<ImResult<T>> command, boolean useTimeout) {

        // Login and network are checked when the observable is built, not when it is subscribed,
        // so a state change in between is not seen.
        if (!KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
            // for check who called this method
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            // Logs the method name at stack frame index 1 when the stack holds at least two
            // frames.
            if (stackTraceElements != null && stackTraceElements.length > 1) {
                MyLog.w(TAG, "Call method: " + stackTraceElements[1].getMethodName() + ", user not login");
            } else {
                MyLog.w(TAG, "fail, user not login");
            }

            return Observable.error(new FailureException(MessageSDKErrorCode.ERROR.NOT_LOGIN.code, "user not login"));
        }

        if (!NetworkUtils.hasNetwork(GlobalData.app())) {
            return Observable.error(new FailureException(MessageSDKErrorCode.ERROR.NO_NETWORK.code, "no network"));
        }
        // fromCallable defers the command until subscription, and each subscriber runs it again.
        Observable<ImResult<T>> observable = Observable.fromCallable(command);
        if (useTimeout) {
            // On expiry RxJava signals a TimeoutException, which the error consumers report as
            // code 1003.
            observable = observable.timeout(10000, TimeUnit.MILLISECONDS);
        }
        return observable.flatMap(new Function<ImResult<T>, ObservableSource<ImResult<T>>>() {
                    @Override
                    public ObservableSource<ImResult<T>> apply(
                            final ImResult<T> result) throws Exception {

                        // A successful result passes through unchanged; other results become an
                        // error carrying their own code and message.
                        if (ResultChecker.isSuccess(result)) {
                            return Observable.just(result);
                        }
                        return buildErrorObservable(result);
                    }
                });


    }

    protected <T> Observable<T> buildErrorObservable(ImResult imResult) {
        if (null != imResult) {
            return Observable.error(new FailureException(imResult.getResultCode(), imResult.getErrorMsg()));
        } else {
            // A null result has no code of its own, so the fixed code 1007 is used.
            return Observable.error(new FailureException(1007, "ImSendProtoResult is empty"));
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public ErrorConsumer buildErrorConsumer(final ErrorCallback errorCallback) {
        return new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Runs the base consumer's handling before notifying the callback; with a null
                // callback only that step happens.
                super.accept(throwable);
                if (null != errorCallback) {
                    if (throwable instanceof FailureException) {
                        MyLog.v(TAG, String.format(Locale.US, ERROR_MESSAGE_FORMAT, ((FailureException) throwable).getResultCode(),
                                ((FailureException) throwable).getErrorMsg()));
                        errorCallback.onError(((FailureException) throwable).getResultCode(),
                                ((FailureException) throwable).getErrorMsg());
                    } else if (throwable instanceof TimeoutException) {
                        MyLog.v(TAG, String.format(Locale.US, ERROR_MESSAGE_FORMAT, 1003, TIME_OUT_ERROR_MESSAGE));
                        errorCallback.onError(1003, TIME_OUT_ERROR_MESSAGE);
                    } else {
                        // Any other throwable maps to -1 with its message, or an empty string if
                        // the throwable is null.
                        MyLog.v(TAG, String.format(Locale.US, ERROR_MESSAGE_FORMAT, -1, throwable != null ? throwable.getMessage() : ""));
                        errorCallback.onError(-1, throwable != null ? throwable.getMessage() : "");
                    }
                }
            }
        };
    }

    /**
     * Unlike the ErrorCallback variant, this does not call the base accept. A FailureException
     * carrying a List is reported with that list; otherwise code -200 is reported as success with
     * a null value, and other codes go to onError. The List test comes first, so a -200 failure
     * carrying a list still reaches onError.
     */
    protected <T> ErrorConsumer buildErrorConsumer(final ValueCallback<T> errorCallback) {
        return new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (null != errorCallback) {
                    if (throwable instanceof FailureException) {
                        MyLog.v(TAG, String.format(Locale.US, ERROR_MESSAGE_FORMAT, ((FailureException) throwable).getResultCode(),
                                ((FailureException) throwable).getErrorMsg()));
                        if (((FailureException) throwable).getValue() instanceof List) {
                            errorCallback.onError(((FailureException) throwable).getResultCode(),
                                    ((FailureException) throwable).getErrorMsg(),
                                    ((FailureException) throwable).getValue());
                        } else if (((FailureException) throwable).getResultCode() == -200) {
                            errorCallback.onSuccess(null);
                        } else {
                            errorCallback.onError(((FailureException) throwable).getResultCode(),
                                    ((FailureException) throwable).getErrorMsg());
                        }
                    } else if (throwable instanceof TimeoutException) {
                        MyLog.v(TAG, String.format(Locale.US, ERROR_MESSAGE_FORMAT, 1003, TIME_OUT_ERROR_MESSAGE));
                        errorCallback.onError(1003, TIME_OUT_ERROR_MESSAGE);
                    } else {
                        MyLog.v(TAG, String.format(Locale.US, ERROR_MESSAGE_FORMAT, -1, throwable != null ? throwable.getMessage() : ""));
                        errorCallback.onError(-1, throwable != null ? throwable.getMessage() : "");
                    }
                }
            }
        };
    }

}
