package com.kwai.chat.log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A pooled StringBuilder, with reusable true while it is free for the pool to hand out.
 */
public final class LogBuilder {

    AtomicBoolean reusable = null;
    StringBuilder text = null;

    LogBuilder(int sizeHint) {
        this.reusable = new AtomicBoolean(true);
        this.text = new StringBuilder(sizeHint);
    }

}
