/*
 * Contract the host supplies to the float-ball code for link extraction, login state, clipboard
 * text and opening the ball. The float-ball code reaches it through ExtractServiceHolder.
 */
package com.solmetix.ringtone.floatball.extract;

import com.velbeno.app.common.BaseActivity;
import com.velbeno.ringtone.entity.OnlineExtractModel;

import io.reactivex.Observable;

public interface ExtractService {

    /**
     * 发起 提取 请求
     *
     * @param url 连接
     * @return 提取结果
     */
    Observable<OnlineExtractModel> extract(String url);

    boolean isLoggedIn();

    boolean isSniffEnabled();

    boolean isDirectMode();

    void saveUrl(String url);

    String getCurrentUrl();

    CharSequence getClipboardText();

    void clearCache();

    void refreshToken();

    void openFloatBall(BaseActivity context);

    /**
     * 登录检查
     *
     * @return true 表示需要登录， false 表示不需要
     */
    Observable<Boolean> checkNeedLogin();

    /**
     * Used by SniffErrorMapper to classify errors from checkNeedLogin, where true becomes a
     * login-required answer.
     */
    boolean isLoginError(Throwable throwable);
}
