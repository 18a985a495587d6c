/*
 * Receives the mapped upgrade result, casts it to UpgradeResponse and hands the callback a Gson
 * JSON string. An object of any other type makes the cast throw ClassCastException.
 */
package com.velbeno.ringtone.huidu;

import com.google.gson.Gson;
import com.velbeno.upgrade.callback.RequestCallback;

import io.reactivex.functions.Consumer;

final class UpgradeResponseJsonConsumer implements Consumer {
    private final RequestCallback callback;

    UpgradeResponseJsonConsumer(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object o) {
        this.callback.onSuccess(new Gson().toJson((UpgradeResponse) o));
    }
}
