/*
 * Handles each OnlineExtractModel the lookup stream emits on the main thread. Only when the
 * model's internal URL is empty does it show a QuickOnlineExtractFragment, passing the model under
 * the KEY_ONLINE_EXTRACT_MODEL argument.
 */
package com.velbeno.ringtone.edit.extract;

import android.support.v4.app.FragmentArgumentsUtil;
import android.text.TextUtils;

import com.velbeno.ringtone.entity.OnlineExtractModel;

import io.reactivex.functions.Consumer;

final class ExtractResultConsumer implements Consumer {
    private final ExtractActivityCallback callback;

    ExtractResultConsumer(ExtractActivityCallback extractActivityCallback) {
        this.callback = extractActivityCallback;
    }

    @Override
    public final void accept(Object obj) {
        ExtractActivityCallback extractActivityCallback = this.callback;
        OnlineExtractModel onlineExtractModel = (OnlineExtractModel) obj;
        if (TextUtils.isEmpty(onlineExtractModel.getInternalUrl())) {
            QuickOnlineExtractFragment quickExtractFragment = new QuickOnlineExtractFragment();
            FragmentArgumentsUtil.get(quickExtractFragment).setArgument("KEY_ONLINE_EXTRACT_MODEL", onlineExtractModel);
            // The activity is read from the weak reference at delivery time, so it can be null if
            // the activity was collected during the lookup.
            quickExtractFragment.show(extractActivityCallback.activityRef.get());
        }
    }
}
