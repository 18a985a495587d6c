/*
 * Abstract file-backed attachment with an insertion-ordered map from keys to files; subclasses
 * supply their files and get a callback for each key once its file path is ready.
 */
package com.kwai.imsdk.internal;

import android.support.annotation.NonNull;

import com.kwai.imsdk.internal.dataobj.MsgContentInfo;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CachedFileTask extends FileMessage {

	public final Map<String, File> fileMap = new LinkedHashMap<>();

	public CachedFileTask(MsgContentInfo info) {
		super(info);
	}

	@NonNull
	public abstract Map<String, File> getFiles();

	public abstract void onFileReady(String mapKey, String filePath);
}
