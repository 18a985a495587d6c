/*
 * Groups a checked exception type used to signal cancellation.
 */
package com.velbeno.app.rx.dialog;

public final class ObservableBox {

    /**
     * 取消异常
     */
    public static final class CancelException extends Exception {

    }

}
