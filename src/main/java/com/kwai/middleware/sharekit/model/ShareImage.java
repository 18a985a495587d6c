/*
 * Serializable description of an image to share, either a local file or a remote URL with optional
 * alternate URLs. A local image gets its File and Uri when it is created. A remote image is turned
 * into a file only when needed: getLocalImageFile calls ShareHelper.resolveImageFile on the IO
 * scheduler and caches the result through setFile, and getLocalImageFileSync blocks on that work
 * and then checks that the file exists. The Uri is transient, and getFileUri recreates it from the
 * file after deserialization.
 */
package com.kwai.middleware.sharekit.model;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.kwai.middleware.azeroth.utils.Checks;
import com.kwai.chat.sdk.utils.StringUtils;
import com.kwai.middleware.sharekit.ShareHelper;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareImage implements Serializable {

  private static final long serialVersionUID = -2519847544024713579L;

  private boolean mIsLocalImage;
  private String mUrl;
  /**
   * Starts as an empty list and only grows in createRemote, so a local image reports an empty list
   * rather than null.
   */
  private List<String> mUrlList = new ArrayList<>();

  private File mFile;
  /**
   * Transient, so it is not written when the image is serialized; getFileUri rebuilds it from
   * mFile when it is null.
   */
  private transient Uri mFileUri;

  private ShareImage(boolean isLocalImage) {
    mIsLocalImage = isLocalImage;
  }

  public static ShareImage createLocal(@NonNull String fileName) {
    Checks.checkNotNull(fileName, "ShareImage createLocal fileName cannot be null");
    return ShareImage.createLocal(new File(fileName));
  }

  public static ShareImage createLocal(@NonNull File file) {
    Checks.checkNotNull(file, "ShareImage createLocal file cannot be null");
    ShareImage shareImage = new ShareImage(true);
    shareImage.mFile = file;
    shareImage.mFileUri = Uri.fromFile(file);
    return shareImage;
  }

  public static ShareImage createRemote(@NonNull String url) {
    return createRemote(null, url);
  }

  public static ShareImage createRemote(@Nullable List<String> urlList, @NonNull String url) {
    Checks.checkNotNull(url, "ShareImage createLocal fileName cannot be null");
    ShareImage shareImage = new ShareImage(false);
    shareImage.mUrl = url;
    // A null or empty alternate list leaves mUrlList empty; the entries are copied in, so later
    // changes to the caller's list do not affect this image.
    if (urlList != null && !urlList.isEmpty()) {
      shareImage.mUrlList.addAll(urlList);
    }
    return shareImage;
  }

  public String getUrl() {
    return StringUtils.emptyIfNull(mUrl);
  }

  @Nullable
  public List<String> getUrlList() {
    return mUrlList;
  }

  public boolean isLocalImage() {
    return mIsLocalImage;
  }

  public Uri getFileUri() {
    if (mFileUri == null && mFile != null) {
      mFileUri = Uri.fromFile(mFile);
    }
    return mFileUri;
  }

  public File getFile() {
    return mFile;
  }

  private void setFile(File file) {
    mFile = file;
    mFileUri = Uri.fromFile(mFile);
  }

  public String getFilePath() {
    return mFile != null ? mFile.getAbsolutePath() : "";
  }

  @WorkerThread
  public void copyFileToSdcard() {
    setFile(ShareHelper.toShareableFile(getFile()));
  }

  @WorkerThread
  public File getLocalImageFileSync(Map<String, Object> extraMap) {
    // blockingFirst waits for the IO work and rethrows any error it raises, wrapping checked ones
    // in a runtime exception, so a failed resolve surfaces here before the existence check.
    File file = getLocalImageFile(extraMap).blockingFirst();
    if (file == null || !file.exists()) {
      throw new IllegalArgumentException("shareImage localFile cannot be null or not exists");
    }
    return file;
  }

  public Observable<File> getLocalImageFile(Map<String, Object> extraMap) {
    // For a remote image, a cached file is reused while it still exists; otherwise the image is
    // resolved, and a missing result fails the stream with FileNotFoundException. A local image
    // returns its file without checking that it exists.
    return Observable
        .fromCallable(() -> {
          if (!isLocalImage()) {
            if (getFile() != null && getFile().exists()) {
              return getFile();
            } else {
              File file = ShareHelper.resolveImageFile(this, extraMap);
              if (file == null || !file.exists()) {
                throw new FileNotFoundException();
              }
              setFile(file);
              return file;
            }
          } else {
            return getFile();
          }
        })
        .subscribeOn(Schedulers.io());
  }

}
