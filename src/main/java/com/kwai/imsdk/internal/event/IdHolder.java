package com.kwai.imsdk.internal.event;

/** EventBus event: The type of a data update pushed by the server. */
public class IdHolder {
    public final int type;

    public IdHolder(int type) {
        this.type = type;
    }
}
