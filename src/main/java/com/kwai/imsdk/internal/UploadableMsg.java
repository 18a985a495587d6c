package com.kwai.imsdk.internal;

import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.msg.BaseMsg;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A message that carries a file: the local path to upload, the uri it has once uploaded, and the
 * files to upload by key. Subclasses build their content proto from these.
 */
public abstract class UploadableMsg extends BaseMsg {
    protected String mLocalPath;
    protected String mFileUri;
    protected final Map<String, File> mFileMap = new HashMap<>();

    public UploadableMsg(MessageDataObj msgObj) {
        super(msgObj);
    }

    public void setUri(String uri) {
        mFileUri = uri;
    }

    public String getUri() {
        return mFileUri;
    }

    public void setPath(String path) {
        mLocalPath = path;
    }

    public String getPath() {
        return mLocalPath;
    }

    public String getLocalUrl() {
        return mLocalPath;
    }

    /** The uri a file got once uploaded; single-file messages keep it as their uri. */
    public void setUploadedUrl(String fileKey, String url) {
        setUri(url);
    }

    public void setPathForKey(String fileKey, String absolutePath) {
        setPath(absolutePath);
    }

    /** A file about to be sent must exist and stay within the upload size limit. */
    protected void prepareFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            throw new IllegalArgumentException("file not exist");
        }
        if (file.isDirectory()) {
            throw new IllegalArgumentException("unsupported path: Dir" + file.getAbsolutePath());
        }
        UploadManager.checkFileSize(file);
    }

    /** Subclasses rebuild their content from the local file here. */
    public void prepareContent() {
    }

    public void refreshContent() {
        prepareContent();
    }

    /** The files to upload by key; by default the local file. */
    public Map<String, File> getFiles() {
        if (mFileMap.isEmpty() && mLocalPath != null) {
            mFileMap.put("file", new File(mLocalPath));
        }
        return mFileMap;
    }
}
