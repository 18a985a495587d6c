package com.kwai.imsdk.internal.event;

/** EventBus event: Receipts of messages were stored or fetched. */
public class MessageReceiptEvent {
    public final java.util.List receipts;

    public MessageReceiptEvent(java.util.List receipts) {
        this.receipts = receipts;
    }
}
