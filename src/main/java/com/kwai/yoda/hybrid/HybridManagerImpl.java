/*
 * Keeps hybrid offline-package configuration in step with the server and on disk. A single
 * instance restores the saved app config, package map and biz-version map on background threads,
 * then posts check-update requests that carry the locally known biz and package versions.
 * App-config responses are stored, turned into a fresh version map and handed to listeners.
 * Package responses either remove a package or clear and download it into a directory named by its
 * id under the app files dir. A failed download restores the previous map entry, and one batched
 * log report is sent once every package has an outcome.
 */
package com.kwai.yoda.hybrid;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;

import com.google.gson.annotations.SerializedName;
import com.kwai.chat.sdk.utils.StringUtils;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.async.Async;
import com.kwai.middleware.azeroth.network.AzerothApiCallback;
import com.kwai.middleware.azeroth.network.AzerothApiRequester;
import com.kwai.yoda.YodaBridge;
import com.kwai.yoda.cache.HybridCacheStore;
import com.kwai.yoda.logger.HybridLoadParams.HybridRecord;
import com.kwai.yoda.logger.HybridLogger;
import com.kwai.yoda.logger.ResultType;
import com.kwai.yoda.model.AppConfigParams;
import com.kwai.yoda.model.HybridConfigParams;
import com.kwai.yoda.model.HybridPackageInfo;
import com.kwai.yoda.util.FileSizeUtil;
import com.kwai.yoda.util.JsonUtil;
import com.kwai.yoda.util.StringFormatHelper;
import com.kwai.yoda.util.YodaLog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
final class HybridManagerImpl extends HybridManager {
  private final String TAG = "HybridManagerImpl";

  // Request URL
  private static final String BIZ_UPDATE_URL = "/rest/zt/appsupport/hybrid/biz/checkupdate";
  private static final String PKG_UPDATE_URL = "/rest/zt/appsupport/hybrid/pkg/checkupdate";

  // Key for storage
  private static final String KEY_BIZ_CONFIG = "key_biz_config";
  private static final String KEY_HYBRID_CONFIG = "key_hybrid_config";
  private static final String KEY_BIZ_VERSION_MAP = "key_biz_version";

  // Key for request param
  private static final String KEY_BIZ_LIST = "bizList";
  private static final String KEY_PKG_LIST = "packageList";

  /**
   * Maps biz id to the version sent in the next app-config check; it stays null until the async
   * load finishes and is replaced as a whole, never edited in place.
   */
  private Map<String, Integer> mBizVersionMap;

  /**
   * A HashSet, so registering the same listener twice keeps one entry; every listener is called on
   * each successful response of either check.
   */
  private Set<ConfigUpdateListener> mUpdateListenerSet = new HashSet<>();

  private Context mContext;

  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built instance to
   * other threads.
   */
  private static volatile HybridManagerImpl sInstance;

  /**
   * Both loads run through Async, so they finish after the constructor returns and the state they
   * fill may still be empty right after creation.
   */
  private HybridManagerImpl() {
    mContext = Azeroth.get().getContext();
    initBizVersionMap();
    initCacheConfig();
  }

  /**
   * The second null check inside the lock stops two racing threads from each building an instance.
   */
  public static HybridManagerImpl getInstance() {
    if (sInstance == null) {
      synchronized (HybridManagerImpl.class) {
        if (sInstance == null) {
          sInstance = new HybridManagerImpl();
        }
      }
    }
    return sInstance;
  }

  @WorkerThread
  private static void deleteFile(File file) {
    if (file.isFile()) {
      System.out.println(file.getAbsoluteFile());
      file.delete();
    } else {
      for (String path : file.list()) {
        deleteFile(new File(file.getAbsoluteFile() + "/" + path));
      }
      System.out.println(file.getAbsoluteFile());
      file.delete();
    }
  }

  /**
   * The separator appended to the base path makes a sibling such as files2 fail to match files; an
   * id like ../x resolves outside the base and returns false, and an empty id resolves to the base
   * itself, which also returns false.
   */
  private static boolean isInsideDir(File baseDir, File file) {
    try {
      String basePath = baseDir.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(basePath);
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public void registerConfigUpdateListener(ConfigUpdateListener listener) {
    mUpdateListenerSet.add(listener);
  }

  /**
   * Restores the last saved app config and package map into the base class so they are available
   * before any network check returns.
   */
  private void initCacheConfig() {
    Async.submit(new Runnable() {
      @Override
      public void run() {
        setAppConfigParams((AppConfigParams) HybridStorage.load(mContext, KEY_BIZ_CONFIG));
        Map<String, HybridPackageInfo> dataMap =
            HybridStorage.loadMap(mContext, KEY_HYBRID_CONFIG);
        setHybridConfigParams(dataMap);
      }
    });
  }

  // Initialize BizVersionMap from storage
  private void initBizVersionMap() {
    Async.submit(new Runnable() {
      @Override
      public void run() {
        mBizVersionMap = HybridStorage.loadMap(mContext, KEY_BIZ_VERSION_MAP);
        if (mBizVersionMap == null) {
          mBizVersionMap = new HashMap<>();
        }
      }
    });
  }

  /**
   * If the version map has not loaded yet, another load is started and an empty list is sent;
   * entries with a null version are skipped. Example: {"a"=3} becomes
   * bizList=[{"bizId":"a","version":3}].
   */
  private Map<String, String> buildBizRequestParams() {
    Map<String, String> map = new HashMap<>();
    List<BizRequestBodyParams> bizList = new ArrayList<>();
    if (mBizVersionMap == null) {
      initBizVersionMap();
    } else {
      for (String bizId : mBizVersionMap.keySet()) {
        Integer version = mBizVersionMap.get(bizId);
        if (version == null) {
          continue;
        }
        BizRequestBodyParams bizRequestBodyParams = new BizRequestBodyParams();
        bizRequestBodyParams.mBizId = StringUtils.emptyIfNull(bizId);
        bizRequestBodyParams.mVersion = version;
        bizList.add(bizRequestBodyParams);
      }
    }

    map.put(KEY_BIZ_LIST, StringUtils.emptyIfNull(JsonUtil.toJson(bizList)));
    return map;
  }

  @Override
  public void checkAppConfigUpdate(String sId) {
    // Parameters travel as query params with an empty form body; HTTPS is used except in debug
    // builds.
    AzerothApiRequester.builder("yoda").setSubBiz(sId)
        .setUseHttps(!Azeroth.get().isDebug())
        .build().post(BIZ_UPDATE_URL, null, buildBizRequestParams(), RequestBody
        .create(MediaType.parse("application/x-www-form-urlencoded"),
            StringFormatHelper.EMPTY),
        AppConfigParams.class, new AzerothApiCallback<AppConfigParams>() {

          @Override
          public void onSuccess(AppConfigParams params) {
            YodaLog.log(TAG, JsonUtil.toJson(params));

            // Degraded responses are neither stored nor applied, yet the listeners below still
            // receive them.
            if (!params.mDegraded) {
              setAppConfigParams(params);
              // Must run after setAppConfigParams, since the async task reads the new config back
              // through HybridManager.get().
              asyncUpdateAppConfigParams();

              // Set OfflinePackage Config
              if (params.mDomainInfo != null) {
                YodaBridge.get().getConfig()
                    .setOfflinePackageEnable(params.mDomainInfo.enableOfflinePackage);
                // Preload WebView Config
                YodaBridge.get().getConfig()
                    .setPreloadWebViewEnable(params.mDomainInfo.enablePreloadWebView);
              }
            }

            for (ConfigUpdateListener listener : mUpdateListenerSet) {
              if (listener != null) {
                listener.onAppConfigUpdate(params);
              }
            }
          }

          @Override
          public void onFailure(Throwable e) {
            String errorMessage = StringFormatHelper.EMPTY;
            if (e != null && !StringUtils.isEmpty(e.getMessage())) {
              errorMessage = e.getMessage();
            }
            YodaLog.log(TAG, errorMessage);
          }
        });
  }

  /**
   * Rebuilds the version map from the stored biz list; for a repeated biz id the later entry wins.
   * With no config or list the map resets to empty without being saved, while the config itself is
   * saved either way.
   */
  private void asyncUpdateAppConfigParams() {
    Async.submit(new Runnable() {
      @Override
      public void run() {
        AppConfigParams params = HybridManager.get().getAppConfigParams();
        if (params == null || params.mBizInfoList == null) {
          mBizVersionMap = new HashMap<>();
        } else {
          Map<String, Integer> map = new HashMap<>();
          for (AppConfigParams.BizInfo bizInfo : params.mBizInfoList) {
            if (bizInfo == null) {
              continue;
            }
            map.put(bizInfo.mBizId, bizInfo.mVersion);
          }

          mBizVersionMap = map;
          HybridStorage.save(mContext, KEY_BIZ_VERSION_MAP, mBizVersionMap);
        }
        HybridStorage.save(mContext, KEY_BIZ_CONFIG, params);
      }
    });
  }

  @Override
  public void checkHybridConfigUpdate(String sId) {
    AzerothApiRequester.builder("yoda").setSubBiz(sId)
        .setUseHttps(!Azeroth.get().isDebug())
        .build().post(PKG_UPDATE_URL, null, buildPackageRequestBody(), RequestBody
        .create(MediaType.parse("application/x-www-form-urlencoded"),
            StringFormatHelper.EMPTY),
        HybridConfigParams.class, new AzerothApiCallback<HybridConfigParams>() {
          @Override
          public void onSuccess(HybridConfigParams params) {
            YodaLog.log(TAG, JsonUtil.toJson(params));
            // Only a result code of 1 with a package list is applied; any non-null response still
            // reaches the listeners below.
            if (params != null && params.mResultCode == 1
                && params.mPackageInfoList != null) {
              // Shared by every package in this response and by download callbacks that may arrive
              // after the loop ends, so the report is built up across them.
              final List<HybridRecord> records = new ArrayList<>();
              final Set<HybridPackageInfo> packageSet = new HashSet<>();
              for (final HybridPackageInfo info : params.mPackageInfoList) {
                if (info == null) {
                  continue;
                }

                File hybridRootDir = Azeroth.get().getContext().getFilesDir();
                String targetPath = hybridRootDir.getAbsolutePath() + File.separator + info.mHyId;
                // Ids that would resolve outside the files dir are skipped before any map change
                // or deletion.
                if (!isInsideDir(hybridRootDir, new File(targetPath))) {
                  continue;
                }

                // Kept so a failed download can put the earlier entry back.
                final HybridPackageInfo previousInfo = getHybridConfigParams() != null
                    ? getHybridConfigParams().get(info.mHyId) : null;
                if (getHybridConfigParams() != null) {
                  // The new entry goes in before any download, so the map shows the server version
                  // while the download runs.
                  getHybridConfigParams().put(info.mHyId, info);
                }

                if (StringUtils.isEmpty(info.mPackageUrl)) {
                  // Check for delete

                  // Get Hybrid cache size before delete
                  Double hybridCacheSize = HybridManager.get().getCacheDirSizeMap().get(info.mHyId);

                  clearTargetPath(targetPath);
                  HybridCacheStore.remove(info.mHyId);
                  if (getHybridConfigParams() != null) {
                    getHybridConfigParams().remove(info.mHyId);
                  }

                  HybridRecord record = new HybridRecord();
                  record.mResultType = ResultType.REMOVE;
                  record.mHyId = info.mHyId;
                  // The size is truncated to an int, and becomes 0 when no manifested directory
                  // existed.
                  record.mSize = (hybridCacheSize != null) ? hybridCacheSize.intValue() : 0;
                  records.add(record);
                  packageSet.add(info);
                  reportHybridListEvent(records, packageSet);

                } else {
                  // A package type of 1 has its directory cleared before any download and joins
                  // the package set without adding a record.
                  if (info.mPackageType == 1) {
                    clearTargetPath(targetPath);
                    packageSet.add(info);
                    reportHybridListEvent(records, packageSet);
                  }

                  // Download packages whose load type is 1 or 2
                  if (info.mLoadType == 1 || info.mLoadType == 2) {

                    // Preload is requested only for load type 2; the callback runs when the
                    // download ends, possibly after this loop and the save below.
                    downloadPackage(info.mHyId, info.mPackageUrl,
                        (info.mLoadType == 2),
                        info.mChecksum, targetPath,
                        new DownloadCallback() {
                          @Override
                          public void onFinish(long cacheSize) {
                            super.onFinish(cacheSize);
                            HybridRecord record = new HybridRecord();
                            record.mResultType = ResultType.SUCCESS;
                            record.mHyId = info.mHyId;
                            record.mSize = cacheSize;
                            record.mUrl = StringUtils.emptyIfNull(info.mPackageUrl);
                            records.add(record);
                            packageSet.add(info);
                            reportHybridListEvent(records, packageSet);
                          }

                          // Rolls the map back to the previous entry, or drops the id if there was
                          // none, and saves that state so a retry is not blocked by an unfulfilled
                          // version.
                          @Override
                          public void onFailure(ResultType packageType, String message) {
                            super.onFailure(packageType, message);
                            if (getHybridConfigParams() != null) {
                              if (previousInfo != null) {
                                getHybridConfigParams().put(info.mHyId, previousInfo);
                              } else {
                                getHybridConfigParams().remove(info.mHyId);
                              }
                              Async.submit(new Runnable() {
                                @Override
                                public void run() {
                                  HybridStorage
                                      .save(mContext, KEY_HYBRID_CONFIG, getHybridConfigParams());
                                }
                              });
                            }
                            HybridRecord record = new HybridRecord();
                            record.mResultType = packageType;
                            record.mHyId = info.mHyId;
                            record.mUrl = StringUtils.emptyIfNull(info.mPackageUrl);
                            record.mErrorMessage = StringUtils.emptyIfNull(message);
                            records.add(record);
                            packageSet.add(info);
                            reportHybridListEvent(records, packageSet);
                          }
                        });
                  }
                }
              }

              // Saves the map as updated by the loop; rollbacks from later download failures are
              // saved separately.
              Async.submit(new Runnable() {
                @Override
                public void run() {
                  HybridStorage
                      .save(mContext, KEY_HYBRID_CONFIG, getHybridConfigParams());
                }
              });
            }

            for (ConfigUpdateListener listener : mUpdateListenerSet) {
              if (listener != null && params != null) {
                listener.onHybridConfigUpdate(params);
              }
            }
          }

          @Override
          public void onFailure(Throwable e) {
            YodaLog.log(TAG, e.getMessage());
          }
        });
  }

  /**
   * Sends the batch only when the record count equals the package-set size, so the report waits
   * until the records catch up with the packages seen.
   */
  private void reportHybridListEvent(List<HybridRecord> hybridRecordList,
      Set<HybridPackageInfo> packageSet) {
    if (hybridRecordList.size() == packageSet.size()) {
      HybridLogger.reportHybridList(hybridRecordList);
    }
  }

  /**
   * If the package map is still null the exception is caught and an empty list is sent. Example:
   * {"h1"=info version 5} becomes packageList=[{"hyId":"h1","version":5}].
   */
  private Map<String, String> buildPackageRequestBody() {
    Map<String, String> map = new HashMap<>();
    List<HybridRequestBodyParams> packageList = new ArrayList<>();
    try {
      for (String hyId : getHybridConfigParams().keySet()) {
        HybridPackageInfo info = getHybridConfigParams().get(hyId);
        if (info == null) {
          continue;
        }
        HybridRequestBodyParams bodyParams =
            new HybridRequestBodyParams();
        bodyParams.mHyId = StringUtils.emptyIfNull(hyId);
        bodyParams.mVersion = info.mVersion;
        packageList.add(bodyParams);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    map.put(KEY_PKG_LIST, StringUtils.emptyIfNull(JsonUtil.toJson(packageList)));
    return map;
  }

  @Override
  public void downloadPackage(@NonNull final String hyId, @NonNull String downloadUrl,
      boolean preload, @NonNull String hashValue, @NonNull String targetPath,
      final DownloadCallback callback) {
    // Wraps the caller's callback to log each outcome; a null callback is allowed, and the result
    // is then only logged.
    HybridDownloader.download(hyId, downloadUrl, preload, hashValue, new File(targetPath),
        new DownloadCallback() {
          @Override
          public void onFinish(long cacheSize) {
            super.onFinish(cacheSize);
            YodaLog.log("HybridManagerImpl", "onFinish");
            if (callback != null) {
              callback.onFinish(cacheSize);
            }
          }

          @Override
          public void onFailure(ResultType packageType, String message) {
            super.onFailure(packageType, message);
            YodaLog.log("HybridManagerImpl", "onFailure : " + message);
            if (callback != null) {
              callback.onFailure(packageType, message);
            }
          }
        });
  }

  @Override
  public void clearCache() {
    // The map is cleared and saved before the disk work, and only subdirectories holding
    // _manifest_.json are deleted, so other files in the files dir stay.
    Async.submit(new Runnable() {
      @Override
      public void run() {
        // Clear all Hybrid config
        if (getHybridConfigParams() != null) {
          getHybridConfigParams().clear();
        }
        HybridCacheStore.clear();
        HybridStorage
            .save(mContext, KEY_HYBRID_CONFIG, getHybridConfigParams());

        File hybridRootDir = Azeroth.get().getContext().getFilesDir();

        if (!hybridRootDir.exists()) {
          return;
        }
        for (String hyId : hybridRootDir.list()) {
          File manifestFile = new File(
              hybridRootDir + File.separator + hyId + File.separator + "_manifest_.json");
          if (manifestFile.exists()) {
            deleteFile(new File(hybridRootDir, hyId));
          }
        }
      }
    });
  }

  // Method from HybridManager
  @Override
  public Map<String, Double> getCacheDirSizeMap() {
    // Lists only subdirectories with a _manifest_.json and measures each one. Example: files/h1
    // with a manifest gives {"h1"=its size}, while files/other without one is left out.
    File hybridRootDir = Azeroth.get().getContext().getFilesDir();

    Map<String, Double> result = new HashMap<>();
    if (hybridRootDir.exists()) {
      for (File hyId : hybridRootDir.listFiles()) {
        if (new File(hyId + File.separator + "_manifest_.json").exists()) {
          result.put(hyId.getName(), FileSizeUtil.getDirSize(hyId));
        }
      }
    }
    return result;
  }

  /**
   * Uninstall Hybrid cache
   */
  private void clearTargetPath(final String targetPath) {
    // Deletion runs in the background, so the directory may still exist when the caller continues.
    Async.submit(new Runnable() {
      @Override
      public void run() {
        File needDeleteFile = new File(targetPath);
        if (needDeleteFile.exists()) {
          deleteFile(needDeleteFile);
        }
      }
    });
  }

  /**
   * Serialized by Gson under the names bizId and version in the checkupdate request.
   */
  class BizRequestBodyParams implements Serializable {

    @SerializedName("bizId")
    String mBizId = StringFormatHelper.EMPTY;

    @SerializedName("version")
    int mVersion;

    private static final long serialVersionUID = 8456175766202882744L;
  }

  /**
   * Serialized under hyId and version for the package checkupdate request.
   */
  class HybridRequestBodyParams implements Serializable {

    @SerializedName("hyId")
    String mHyId = StringFormatHelper.EMPTY;

    @SerializedName("version")
    int mVersion;

    private static final long serialVersionUID = 8456175766202882744L;
  }
}
