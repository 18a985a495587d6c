package com.solmetix.ringtone.floatball.host;

import com.velbeno.app.common.BaseActivity;
import com.velbeno.ringtone.entity.OnlineExtractModel;

import io.reactivex.Observable;

/**
 * Host-side operations the float ball relies on. The implementation is supplied through
 * FloatBallDelegateHolder.setDelegate.
 */
public interface FloatBallDelegate {

    String getLabel();

    Observable<OnlineExtractModel> requestExtract(String movieId);

    boolean isPlaying();

    boolean isShowing();

    boolean isLoading();

    boolean handleError(Throwable e);

    void showMessage(String message);

    void attach(BaseActivity activity);

    void detach(BaseActivity activity);

    void refresh();
    void hide();
    void setEnabled(boolean enabled);

    void reset();

    Observable<Boolean> checkPermission();

    public CharSequence getTitle();

    void setClosed(boolean closed);

    void onActionNormal();
}
