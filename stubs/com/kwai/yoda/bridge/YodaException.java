// Stand-in for the Yoda web container SDK: a bridge function's failure (result code and message).
package com.kwai.yoda.bridge;

public class YodaException extends Exception {
    public final int mResult;

    public YodaException(int result, String message) {
        super(message);
        mResult = result;
    }
}
