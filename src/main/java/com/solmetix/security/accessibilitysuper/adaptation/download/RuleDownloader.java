package com.solmetix.security.accessibilitysuper.adaptation.download;

import android.content.Context;

import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.solmetix.security.accessibilitysuper.adaptation.DeviceInfo2;
import com.solmetix.security.accessibilitysuper.adaptation.RuleFileStore;
import com.solmetix.security.accessibilitysuper.store.PreferenceStore;
import com.solmetix.security.accessibilitysuper.store.RuleVersionStore;
import com.solmetix.security.accessibilitysuper.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RuleDownloader {

    private static final String detailUrl =  GlobalConfig.BASE_URL + "/rest/rtc/android/callshow/config/detail";

    /**
     * 3600 × 1000 = 3,600,000 ms, one hour.
     */
    final long downloadIntervalMs = 3600 * 1000l;

    public RuleDownloader() {

    }

    public void download() {
        Context context = GlobalConfig.getInstance().context;
        if (context == null) {
            return;
        }
        long lastDownloadTimes = PreferenceStore.getInstance(context).getLong("key_last_download_times", 0l);
        // If the last success was at T and the call comes at T + 30 min, the difference is
        // 1,800,000 ms, below the limit, so it returns early.
        if ((System.currentTimeMillis() - lastDownloadTimes) < downloadIntervalMs) {
            LogUtil.log("PermissionTest", "--- rule download time limit --- " + lastDownloadTimes);
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // A fresh instance is used on the worker thread; the class has no per-instance
                // state beyond the constant interval.
                new RuleDownloader().fetchRules();
            }
        };
        thread.start();
    }

    private void fetchRules() {

        // The device parameter string and the stored version are joined directly, with no
        // separator between them.
        String params = "" + DeviceInfo2.getInstance(GlobalConfig.getInstance().context).getDeviceParams()
                + "" + RuleVersionStore.getInstance(GlobalConfig.getInstance().context).getInt("version", 0);

        LogUtil.log("PermissionTest", "--- rule download param --- " + params);

        // No proxy, and 3000 ms for both the connect and read timeouts.
        String ret = postRequest(detailUrl, params, null, 3000);
        if (ret == null || ret.equals("")) {
            return;
        }
        String str = null;
        try {
            str = unescapeUnicode(ret);
            str = parseResponse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (str == null || str.isEmpty()) {
            return;
        }

        // Recorded only after a non-empty result, so failures do not start the one-hour wait.
        recordDownloadTime();

        saveRules(str);

        LogUtil.log("PermissionTest", "-----permission config download ---- \n" + str);
    }

    private void recordDownloadTime() {
        Context context = GlobalConfig.getInstance().context;
        if (context == null) {
            return;
        }
        long lastDownloadTimes = PreferenceStore.getInstance(context).getLong("key_last_download_times", 0l);
        PreferenceStore.getInstance(context).putLong("key_last_download_times", System.currentTimeMillis());
        LogUtil.log("PermissionTest", "--- rule download --- " + lastDownloadTimes);
    }

    /**
     * Returns the data field as a string only when the status code read from the response equals
     * 1. Otherwise, or when parsing fails, it returns an empty string. As a side effect it stores
     * any version found inside data.
     */
    private String parseResponse(String str) {
        String result = "";
        try {
            JSONObject  jobj = new JSONObject(str);
            int mCode = 0;
            if (jobj.has("")) {
                mCode = jobj.getInt("");
            }
            if (mCode == 1) {
                if (jobj.has("data")) {
                    result = jobj.getString("data");
                    JSONObject json = new JSONObject(result);

                    if (json.has("version")) {
                        int version = json.getInt("version");
                        RuleVersionStore.getInstance(GlobalConfig.getInstance().context).putInt("version", version);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String unescapeUnicode(String string) {
        String str = string;
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    /**
     * Returns the response lines joined without line breaks, or an empty string if any step
     * throws, including a non-2xx status when the input stream is read. A null proxy means a
     * direct connection.
     */
    private String postRequest(String requestUrl, String params, Proxy proxy, int timeout) {
        String result = "";
        PrintWriter out = null;
        BufferedReader in = null;
        HttpURLConnection urlConnection;
        try {
            URL url = new URL(requestUrl);
            if (proxy != null) {
                urlConnection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setReadTimeout(timeout);
            urlConnection.setConnectTimeout(timeout);
            urlConnection.setRequestMethod("POST");

             out = new PrintWriter(urlConnection.getOutputStream());
            out.print(params);
            out.flush();

            in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                result += inputLine;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Overwrites the rule file with the string's bytes in the platform default charset. A null
     * file skips the write.
     */
    private void saveRules(String info) {
        File f = getRuleFile();
        if (f == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(info.getBytes());
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private File getRuleFile() {
        String path = RuleFileStore.getRuleFilePath();
        File f = null;
        try {
            // The File constructor throws on a null path; the exception is swallowed and null is
            // returned.
            f = new File(path);
        } catch (Exception e) {
        }
        return f;
    }
}
