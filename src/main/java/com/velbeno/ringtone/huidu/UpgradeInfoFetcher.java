/*
 * Requests upgrade data from the app API on an IO thread, passes it through ResponseMapper, and
 * delivers the outcome on the main thread. Success goes through UpgradeResponseJsonConsumer as a
 * JSON string, and any error goes to callback.onFailure.
 */
package com.velbeno.ringtone.huidu;

import com.kwai.retrofit.response.ResponseMapper;
import com.velbeno.ringtone.api.ApiServices;
import com.velbeno.upgrade.callback.RequestCallback;
import com.velbeno.upgrade.callback.UpgradeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 从服务器获取升级信息，并以 JSON 形式回调
 */
public final class UpgradeInfoFetcher implements UpgradeApi {
    @Override
    public final void fetchUpgradeInfo(RequestCallback callback) {
        ApiServices.INSTANCE.getApiService().checkUpgrade()
                .map(new ResponseMapper<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpgradeResponseJsonConsumer(callback), throwable -> callback.onFailure(throwable))
        ;
    }
}
