/*
 * Router-provided service contract for extracting audio from an OnlineExtractModel: callers get
 * the output file and the progress as Observables, and can cancel, move the result, set a temp
 * directory and manage preparation and release.
 */
package com.velbeno.gifshow.arouter;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.velbeno.ringtone.entity.OnlineExtractModel;

import io.reactivex.Observable;

import java.io.File;

public interface IEditModuleInfo extends IProvider {

    void prepare();

    void release();

    boolean isReady();

    void setTempDir(String absolutePath);

    Observable<File> extractAudio(OnlineExtractModel onlineExtractModel);

    boolean moveFile(File src, String destFileName);

    void cancel();

    Observable<Double> extractProgress(OnlineExtractModel onlineExtractModel);

    File getOutputFile();
}
