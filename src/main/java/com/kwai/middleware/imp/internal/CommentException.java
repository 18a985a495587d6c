package com.kwai.middleware.imp.internal;

/** A comment request refused by the client or the server, with its error code. */
public class CommentException extends RuntimeException {

    public final int mErrorCode;

    public CommentException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }
}
