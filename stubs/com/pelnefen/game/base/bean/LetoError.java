// Stand-in for the Leto mini-game SDK's error codes (not served).
package com.pelnefen.game.base.bean;

public final class LetoError {
    public static final String CONTEXT_NULL = "-2";

    private LetoError() {}
}
