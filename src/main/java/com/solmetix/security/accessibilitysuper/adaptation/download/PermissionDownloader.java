/*
 * Checks the network, then on an AsyncTask background thread fetches a JSON config naming a zip
 * version and URL, downloads the zip when that version is newer than the stored one, unzips it
 * into the storage directory, and records the version. fetchConfig fills a RomDownloadInfo,
 * downloadZip and unzipPermissionFiles share the fixed path from getDownloadFile, and
 * RuleVersionStore holds the version between runs. After the background work, triggerRuleDownload
 * runs on the main thread whatever the result, so the rule fetch follows every attempt that got
 * past the network check.
 */
package com.solmetix.security.accessibilitysuper.adaptation.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.solmetix.security.accessibilitysuper.store.RuleVersionStore;
import com.solmetix.security.accessibilitysuper.util.LogUtil;
import com.solmetix.security.accessibilitysuper.util.StorageUtil2;
import com.solmetix.security.accessibilitysuper.util.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PermissionDownloader {
    /**
     * Taken from the GlobalConfig singleton when the object is built, so that context must already
     * be set.
     */
    private Context context;

    private static final String permissionUrl = GlobalConfig.BASE_URL + "/rest/rtc/android/callshow/config/permission";

    public PermissionDownloader() {
        this.context = GlobalConfig.getInstance().context;
    }

    /**
     * Streams the response body in 1 KB chunks into the fixed zip path and replaces any earlier
     * file there. A non-200 status returns false without creating the file, and any exception also
     * gives false. The finally block closes both streams and disconnects even after the early
     * return.
     */
    private boolean downloadZip(String url) {
        Log.d("PermissionTest", "download zipfile...");
        HttpURLConnection connection = null;
        InputStream is = null;
        FileOutputStream out = null;
        boolean downloadSuccess = false;
        try {

            File file = getDownloadFile();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);

            // Only a 200 counts; other codes fall through to return false.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                out = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                Log.d("PermissionTest", "zip file download success...");
                downloadSuccess = true;
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.d("PermissionTest", "download jar error:" + Log.getStackTraceString(e));
            return downloadSuccess;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (out != null) {
                    out.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.d("PermissionTest", "close stream error:" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Never returns null. On a non-200 status or any exception the object keeps its defaults
     * (version 0, url null), which the caller then rejects as an empty URL.
     */
    private RomDownloadInfo fetchConfig() {
        RomDownloadInfo downloadInfo = new RomDownloadInfo();
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(permissionUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder formatJSON = new StringBuilder();
                String line;
                // readLine drops line breaks, so lines are joined without them; JSON parsing does
                // not need them.
                while ((line = bufferedReader.readLine()) != null) {
                    formatJSON.append(line);
                }
                Log.d("PermissionTest", "formatJSON:" + formatJSON.toString());
                downloadInfo.parseConfig(formatJSON.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.d("PermissionTest", "close stream error:" + Log.getStackTraceString(e));
            }
        }
        return downloadInfo;
    }

    /**
     * With no connected network nothing runs, and the rule download after it is skipped too.
     */
    public void start(){
        if (!isNetworkAvailable(context)){
            Log.d("PermissionTest","");
            return;
        }
        checkAndDownload();
    }

    private boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr == null) {
                return false;
            }
            NetworkInfo info = mgr.getActiveNetworkInfo();
            // Reports a network only when there is an active one and it is connected; any
            // exception counts as offline.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void checkAndDownload() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPostExecute(Boolean result) {
                handleResult(result);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    //step 1:download romDownloadInfo json file
                    RomDownloadInfo mRomDownloadInfo = fetchConfig();
                    if (mRomDownloadInfo == null) {
                        return false;
                    }
                    String mRomUrl = mRomDownloadInfo.url;
                    if (TextUtils.isEmpty(mRomUrl)) {
                        Log.d("PermissionTest", "dowanload url is empty...");
                        return false;
                    }
                    if (!mRomUrl.startsWith("https://") && !mRomUrl.startsWith(GlobalConfig.BASE_URL + "/")) {
                        Log.d("PermissionTest", "dowanload url is neither https nor on the api host...");
                        return false;
                    }
                    //step 2:download zip file
                    if (mRomDownloadInfo.version <= RuleVersionStore.getInstance(context).getVersion()) {
                        Log.d("PermissionTest", "version is old");
                        return false;
                    }
                    boolean downloadZipStatus = downloadZip(mRomUrl);
                    Log.d("PermissionTest", "download status:" + downloadZipStatus);
                    if (downloadZipStatus) {
                        boolean unzipStatus = unzipPermissionFiles();
                        // if unzip success,record this version
                        if (unzipStatus) {
                            // The version is saved only after a successful unzip, so a failed
                            // download or unzip is retried on the next start.
                            RuleVersionStore.getInstance(context).setVersion(mRomDownloadInfo.version);
                        }
                    }
                    return true;
                } catch (Exception e) {
                    Log.d("PermissionTest", "parse model info error:" + Log.getStackTraceString(e));
                }
                return false;
            }

            // Runs on the main thread through onPostExecute and always chains into the rule
            // download.
            protected void handleResult(Boolean result) {
                super.onPostExecute(result);
                LogUtil.log("PermissionTest", "parse model info result :" + result);
                triggerRuleDownload();
            }
        }.execute();
    }

    private void triggerRuleDownload() {
        RuleDownloader ruleDownloader = new RuleDownloader();
        ruleDownloader.download();
    }

    /**
     * Extracts into the storage directory and then deletes the zip whether or not extraction
     * succeeded, so a partial download is not reused.
     */
    private boolean unzipPermissionFiles() {
        File file = getDownloadFile();
        String parentPath = StorageUtil2.getStorageDir();
        Log.d("PermissionTest", "unzipFiles source=" + file.getAbsolutePath());
        boolean successful = ZipUtil.unzip(parentPath, file.getAbsolutePath());
        if (file != null) {
            file.delete();
        }
        return successful;
    }

    private File getDownloadFile() {
        try {
            // The same fixed name is used for writing, unzipping and deleting, so these steps must
            // run in that order.
            String fullPath = StorageUtil2.getStorageDir() + File.separator + "ling66_permission.zip";
            return new File(fullPath);
        } catch (Exception e) {
            Log.d("PermissionTest", "get download file error:" + Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Holds the parsed config. The defaults stay in place when parsing fails.
     */
    public static class RomDownloadInfo {
        public int version = 0; //zip file version
        public String url = null; //zip file url

        public void parseConfig(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // The expected shape is {"config":{"version":n,"url":"..."}}. If "config" is
                // missing, optJSONObject gives null, the next line throws, and the catch leaves
                // both fields at their defaults.
                JSONObject romInfoJObject = jsonObject.optJSONObject("config");
                this.version = romInfoJObject.optInt("version", 0);
                // A missing url becomes an empty string, which the caller treats as no download.
                this.url = romInfoJObject.optString("url", "");
                logInfo();
            } catch (Exception e) {
                Log.d("PermissionTest", "parse json list error:" + Log.getStackTraceString(e));
            }
        }

        private void logInfo() {
            Log.d("PermissionTest", "RomDownloadInfo; mVersion = " + version + "; mUrl = " + url);
        }
    }

}
