/*
 * Base for attachments backed by a local file: it holds the path and, on validation, requires it
 * to name an existing file that is not a directory.
 */
package com.kwai.imsdk.internal;

import android.support.annotation.CallSuper;

import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.internal.dataobj.MsgContentInfo;

import java.io.File;

public abstract class FileMessage extends BaseAttachment {
	public String filePath;

	public FileMessage(MsgContentInfo info) {
		super(info);
	}

	public abstract String getFilePath();

	public abstract void setFilePath(String filePath);

	/**
	 * Existence is checked first, so a missing path fails with the not-exist message; new File
	 * throws NullPointerException for a null path.
	 */
	public static void checkFileExists(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			throw new IllegalArgumentException("file not exist");
		}
		if (file.isDirectory()) {
			throw new IllegalArgumentException("unsupported path: Dir" + file.getAbsolutePath());
		}
	}

	@CallSuper
	public void validate() {
		// Checks the filePath field, not getFilePath(); overrides must call this, as @CallSuper
		// requires.
		checkFileExists(filePath);
	}
}
