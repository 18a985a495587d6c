package com.velbeno.retrofit.model;

/**
 * A failed call reported with its cause (an HTTP error, for example) rather than as a runtime
 * error.
 */
public class RetrofitException extends Exception {

    public RetrofitException(Throwable cause) {
        super(cause);
    }
}
