package com.kwai.imsdk;

/** Result of a conversation query. */
public abstract class ConversationCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(int errorCode, String message);
}
