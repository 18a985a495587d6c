/*
 * Declares the ringtone editing operations: a title and an extraction model looked up by artist,
 * both as RxJava Observables. It also covers extracting a RingtoneFeed from a web audio file and
 * publishing or saving a ringtone against an activity.
 */
package com.velbeno.ringtone.edit.service;

import com.lsjwzh.dialog.OverlayFragment;
import com.velbeno.app.common.BaseActivity;
import com.velbeno.ringtone.entity.OnlineExtractModel;
import com.velbeno.ringtone.entity.RingtoneFeed;

import io.reactivex.Observable;

import java.io.File;

public interface RingtoneEditService {

    Observable<String> getTitle();

    Observable<OnlineExtractModel> getExtractModel(String artist);

    Observable<RingtoneFeed> extractRingtone(String title, String artist, File webAudio, int duration,
        String ringtoneType);

    void setCallback(BaseActivity activity);

    void publishRingtone(BaseActivity activity, final RingtoneFeed ringtoneFeed, String ringtoneType);

    void saveRingtone(BaseActivity activity, String ringtoneType);

    CharSequence getSubtitle();

    OverlayFragment getCache();
}
