/*
 * Wraps the reward, account and setup HTTP endpoints behind static calls. Each method reads the
 * account id, product id, device IMEI or stored settings, builds a GET URL or POST form, and
 * queues an HttpRequest on the shared RequestQueue2. Its listener parses the JSON reply and
 * reports through a ResultCallback. The signed calls send a checksum, cs, built from user id,
 * product id, IMEI, sign key and a millisecond timestamp, with the timestamp sent as st. Replies
 * also feed SettingsStore: loadSetupConfig writes hascoin, coinmode and project_valid, and the
 * award, task-center and video calls read those keys on later calls.
 */
package com.fenneLin.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fenneLin.config.AppConstants;
import com.fenneLin.adMgr.MTaskItem;
import com.fenneLin.settings.SettingsStore;
import com.fenneLin.net.HttpListener;
import com.fenneLin.net.HttpRequest;
import com.fenneLin.net.RequestQueue2;
import com.fenneLin.net.SignUtils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardApi {
    /**
     * Callback shared by every request here. reqId is the listener's request id, or -1 when
     * fetchImeiUser answers without a request. errcode 0 is success in most methods. The varargs
     * carry method-specific extras such as a message, task or flags, and may be empty on failure.
     * No caller here uses the boolean return value.
     */
    public interface ResultCallback {
        boolean onResult(int reqId, int errcode, Object result, Object... objects);
    }

    /**
     * Set to true once loadSetupConfig has queued its request and cleared at the end of that
     * request's onComplete. While it is true, loadSetupConfig calls with a null callback return
     * early. Calls that pass a callback always send a new request.
     */
    private static boolean configLoading = false;

    /**
     * Sent without a listener, so the server's reply and any network failure are never seen by the
     * caller. adClickCounts and adDurations are concatenated into the query without encoding, so
     * callers must pass text that is already URL-safe.
     */
    public static void reportPassAwardFailed(int projectId, String adClickCounts, String adDurations, int errorType) {
        long userId = SettingsStore.getAccount().getUserId();
        String productId = AppConstants.productId;
        HttpRequest req = new HttpRequest("http://www.rewards.example/rpads/score/passAwardFailed?userId="+userId+"&productId="+productId+"&projectId="+projectId+"&adClickCounts="+adClickCounts+"&adDurations="+adDurations+"&errorType="+errorType, null);
        RequestQueue2.getInstance().add(req);
    }

    public static void fetchImeiUser(ResultCallback callback) {
        long imeiUserId = SettingsStore.getAccount().getUserId();
        // A stored positive id short-circuits the lookup: the callback gets (-1, 0) at once and no
        // request is made.
        if (imeiUserId>0) {
            if (callback!=null)
                try { callback.onResult(-1, 0, null); } catch (Exception e) { e.printStackTrace();}
            return;
        }
        // Without an IMEI the lookup cannot run, so the callback gets (-1, -1) and no request is
        // made.
        if (StringUtils2.isEmpty(DeviceInfo2.getImei())) {
            if (callback!=null)
                try { callback.onResult(-1, -1, null); } catch (Exception e) { e.printStackTrace();}
            return;
        }
        StringBuilder url = new StringBuilder("http://api.reading.example/user/get_imei_user");
        HttpRequest req = new HttpRequest(-1, url.toString(), HttpRequest.HttpMethod2.METHOD_GET, new HttpListener() {
            @Override
            public void onComplete(int requestId, int statusCode, Object body, Object extra) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject result = new JSONObject((String) body);
                        int errCode = result.optInt("code", -1);
                        if (errCode == 0) {
                            JSONObject data = result.getJSONObject("data");
                            long imeiUserId = data.optLong("imei_user_id");
                            // The stored id is checked again because one may have been saved
                            // between the check above and this reply. Only a positive server id is
                            // saved, and every other account field is passed as null.
                            if (SettingsStore.getAccount().getUserId() <= 0 && imeiUserId > 0) {
                                SettingsStore.saveAccount(imeiUserId, null, null, null, null, false);
                            }
                            // Reports 0 whenever the server code is 0, even if no id was saved
                            // because imei_user_id was missing or 0.
                            if (callback!=null)
                                try { callback.onResult(requestId, 0, null); } catch (Exception e) { e.printStackTrace();}
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Reached for a non-200 status, a nonzero code, or any parse error, and these
                // cases all report -1.
                if (callback!=null)
                    try { callback.onResult(requestId, -1, null); } catch (Exception e) { e.printStackTrace();}
            }

            @Override
            public void onUpdate(int requestId, int downloaded, int total, Object extra) {

            }
        });
        // Every method here calls prepare() before adding the request to the process-wide
        // RequestQueue2 singleton.
        req.prepare();
        RequestQueue2.getInstance().add(req);
    }

    /**
     * Claims one task-center reward. It reports the server code and a display message, or -1000
     * with a fixed message when the reply cannot be used.
     */
    public static void claimTaskCenterAward(final ResultCallback callback, long taskId, int rewardType) {
        final String userId = String.valueOf(SettingsStore.getAccount().getUserId());
        final String productId = AppConstants.productId;
        final String imei = DeviceInfo2.getImei();
        final String key = AppInfo.getSignKey();
        final String timestamp = String.valueOf(System.currentTimeMillis());
        // Unlike the other signed calls, this signature appends taskId after the timestamp. For
        // example, userId "42", productId "p1", imei "I", key "K", timestamp "1000" and taskId 7
        // are signed as "42p1IK10007". The server must join the fields in the same order.
        final String sign = SignUtils.sign(userId+productId+imei+key+timestamp+taskId);
        final String httpUrl =
                "http://www.rewards.example/rpads/score/taskCenterAward?"+
                "userId="+userId+
                "&taskId="+taskId+
                "&cs="+sign+
                "&st="+timestamp+
                "&imei="+imei+
                "&productId="+productId+
                "&rewardType="+rewardType;
        HttpRequest req = new HttpRequest(httpUrl, new HttpListener() {
            @Override
            public void onComplete(int requestId, int statusCode, Object body, Object extra) {
                if (statusCode== HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject result = new JSONObject(body.toString());
                        int errCode = result.optInt("code", -1);
                        // A reply without a data object throws here and ends on the -1000 path.
                        // Any other code, including nonzero ones, is passed to the callback
                        // unchanged.
                        JSONObject dataObj = result.getJSONObject("data");
                        String msg = dataObj.optString("msg");
                        // project_valid is written by loadSetupConfig as hascoin > 0 && realPay ==
                        // 1. When it is false, the third_msg text replaces msg.
                        if (!SettingsStore.getBoolean("project_valid", false))
                            msg = dataObj.optString("third_msg");
                        if (callback!=null)
                            callback.onResult(requestId, errCode, msg);
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // -1000 with a fixed message marks a transport or parse failure, which keeps it
                // apart from the codes the server returns.
                try {
                    if (callback != null)
                        callback.onResult(requestId, -1000, "请检查网络配置");
                } catch (Exception e) {e.printStackTrace();}
            }

            @Override
            public void onUpdate(int requestId, int downloaded, int total, Object extra) {

            }
        });
        req.prepare();
        RequestQueue2.getInstance().add(req);
    }

    /**
     * Posts an extra-ad reward claim as a signed form. The callback gets (code, msg, third_msg) on
     * a parsed reply and (-1, null) with no extras otherwise.
     */
    public static void submitExtraAdsAward(final ResultCallback callback, String bookId, int chapterId, final int projectId, String adClickCounts, String adDurations, String bookName, int bookType, int bookChannel, String extParams) {
        final String userId = String.valueOf(SettingsStore.getAccount().getUserId());
        final String bkId = bookId;
        final String chtId = String.valueOf(chapterId);
        final String productId = AppConstants.productId;
        final String imei = DeviceInfo2.getImei();
        final String key = AppInfo.getSignKey();
        final String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature has no task id here. It is the plain userId+productId+imei+key+timestamp
        // form also used by submitAward and claimVideoAward.
        final String sign = SignUtils.sign(userId+productId+imei+key+timestamp);
        StringBuilder httpUrl = new StringBuilder("http://www.rewards.example/rpads/score/extraAdsAward");
        final HttpRequest req = new HttpRequest(-1, httpUrl.toString(), HttpRequest.HttpMethod2.METHOD_POST,new HttpListener() {
            @Override
            public void onComplete(int requestId, int statusCode, Object body, Object extra) {
                // With a null callback the reply is not parsed at all.
                if (callback == null)
                    return;
                try {
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        String resultStr = (String) body;
                        // An empty body skips parsing and falls through to the -1 result below.
                        if (StringUtils2.isNotEmpty(resultStr)) {
                            try {
                                JSONObject result = new JSONObject(resultStr);
                                // data is required: if it is missing, the reply is treated like a
                                // parse failure and reports -1.
                                JSONObject dataObj = result.getJSONObject("data");
                                int errcode = result.optInt("code", -1);
                                String msg = dataObj.optString("msg");
                                String task = dataObj.optString("third_msg");
                                int score = dataObj.optInt("score");
                                callback.onResult(requestId, errcode, msg, task);
                                return;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // Failure result with no extras, so callers must check errcode before reading
                    // objects[0].
                    callback.onResult(requestId, -1, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUpdate(int requestId, int downloaded, int total, Object extra) {

            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("productId", productId);
        params.put("bookId", bkId);
        params.put("chapterId", chtId);
        params.put("cs", sign);
        params.put("st", timestamp);
        params.put("imei", imei);
        params.put("projectId", String.valueOf(projectId));
        params.put("bookName", bookName);
        params.put("bookType", String.valueOf(bookType));
        params.put("bookChannel", String.valueOf(bookChannel));
        // TextUtils.isEmpty treats null and "" alike, so optional fields are left out of the form
        // rather than sent blank. extParams travels under the key doTask.
        if (!TextUtils.isEmpty(adClickCounts)) params.put("adClickCounts", adClickCounts);
        if (!TextUtils.isEmpty(adDurations)) params.put("adDurations", adDurations);
        if (!TextUtils.isEmpty(extParams)) params.put("doTask", extParams);
        // If setPostParams or prepare throws, the request is never queued and the callback is
        // never called.
        try {
            req.setPostParams(params);
            req.prepare();
            RequestQueue2.getInstance().add(req);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the main chapter reward claim. It adds readType and adSource to the
     * submitExtraAdsAward form, and it caches tip texts, extra-reward data and the invite bonus in
     * SettingsStore before calling back. With a null callback the reply is ignored, so none of
     * that is stored.
     */
    public static void submitAward(final ResultCallback callback, String bookId, int chapterId, final int projectId, String adClickCounts, String adDurations, String bookName, int bookType, int bookChannel, String extParams, String adSource) {
        final String userId = String.valueOf(SettingsStore.getAccount().getUserId());
        final String bkId = bookId;
        final String chtId = String.valueOf(chapterId);
        final String productId = AppConstants.productId;
        final String imei = DeviceInfo2.getImei();
        final String key = AppInfo.getSignKey();
        final String timestamp = String.valueOf(System.currentTimeMillis());
        final String sign = SignUtils.sign(userId + productId + imei + key + timestamp);
        StringBuilder httpUrl = new StringBuilder("http://www.rewards.example/rpads/score/award");

        final HttpRequest req = new HttpRequest(-1, httpUrl.toString(), HttpRequest.HttpMethod2.METHOD_POST, new HttpListener() {
                    @Override
                    public void onComplete(int requestId, int statusCode, Object body, Object extra) {
                        if (callback == null)
                            return;
                        try {
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                String resultStr = (String) body;
                                if (StringUtils2.isNotEmpty(resultStr)) {
                                    try {
                                        JSONObject result = new JSONObject(resultStr);
                                        JSONObject dataObj = result.getJSONObject("data");
                                        int errcode = result.optInt("code", -1);
                                        String msg = dataObj.optString("msg");
                                        // score is kept as a string here, while
                                        // submitExtraAdsAward reads it as an int.
                                        String score = dataObj.optString("score");
                                        String task = dataObj.optString("preTask");
                                        // An empty preTask becomes null, so callers can test the
                                        // task extra with a null check alone.
                                        task = TextUtils.isEmpty(task) ? null : task;
                                        // This block has its own try with an empty catch, so a
                                        // malformed extra_reward_opportunity cannot stop the
                                        // callback below. The count, tip and time of receipt are
                                        // stored together.
                                        try {
                                            if (dataObj.has("extra_reward_opportunity")) {
                                                JSONObject opportunity = dataObj.optJSONObject("extra_reward_opportunity");
                                                if (opportunity != null) {
                                                    SettingsStore.putInt("extra_reward_count", opportunity.optInt("extra_reward_count"));
                                                    SettingsStore.putString("extra_reward_tips", opportunity.optString("tip"));
                                                    SettingsStore.putLong("extra_reward_time", System.currentTimeMillis());
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        try {
                                            // Both flags default to 1 when the reply leaves them
                                            // out.
                                            int isOpened = dataObj.optInt("isRewardOpend", 1);
                                            int useDefRv = dataObj.optInt("continueRead", 1);
                                            JSONArray disables = dataObj.optJSONArray("not_display_ad_source");
                                            String title = dataObj.optString("title");
                                            String desc = dataObj.optString("desc");
                                            // Tip texts are stored only when both title and desc
                                            // are non-empty. Failure texts are stored whenever
                                            // fail_title is non-empty, even if fail_desc is empty.
                                            if (StringUtils2.isNotEmpty(title) && StringUtils2.isNotEmpty(desc)) {
                                                SettingsStore.putString("task_tip_title", desc);
                                                SettingsStore.putString("task_tip_desc", title);
                                            }
                                            String failTitle = dataObj.optString("fail_title");
                                            String failDesc = dataObj.optString("fail_desc");
                                            if (StringUtils2.isNotEmpty(failTitle)) {
                                                SettingsStore.putString("task_fail_tip_title", failDesc);
                                                SettingsStore.putString("task_fail_tip_desc", failTitle);
                                            }
                                            String extraRV = dataObj.optString("third_msg");
                                            // Overwritten on every parsed reply, with 0 when the
                                            // field is absent.
                                            SettingsStore.putInt("invite_extra_reward", dataObj.optInt("invite_extra_reward", 0));
                                            // Extras in order: task (String or null), isOpened
                                            // (int), score (String), useDefRv (int), disables
                                            // (JSONArray or null), third_msg text, and the raw
                                            // response body.
                                            callback.onResult(requestId, errcode, msg, task, isOpened, score, useDefRv, disables, extraRV, resultStr);
                                            return;
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            // Reached for a non-200 status, an empty body, or a parse error, and
                            // always with no extras.
                            callback.onResult(requestId, -1, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUpdate(int requestId, int downloaded, int total, Object extra) {

                    }
                });
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("productId", productId);
        params.put("bookId", bkId);
        params.put("chapterId", chtId);
        params.put("cs", sign);
        params.put("st", timestamp);
        params.put("imei", imei);
        params.put("projectId", String.valueOf(projectId));
        params.put("bookName", bookName);
        params.put("bookType", String.valueOf(bookType));
        params.put("bookChannel", String.valueOf(bookChannel));
        // readType is the stored coinmode plus one, so coinmode 0 sends "1" and 1 sends "2".
        // coinmode is written by loadSetupConfig.
        params.put("readType", String.valueOf(SettingsStore.getInt("coinmode", 0) + 1));
        if (!TextUtils.isEmpty(adClickCounts)) params.put("adClickCounts", adClickCounts);
        if (!TextUtils.isEmpty(adDurations)) params.put("adDurations", adDurations);
        if (!TextUtils.isEmpty(extParams)) params.put("doTask", extParams);
        if (!TextUtils.isEmpty(adSource)) params.put("adSource", adSource);
        try {
            req.setPostParams(params);
            req.prepare();
            RequestQueue2.getInstance().add(req);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports the start of a chapter read as an unsigned POST with no listener. Setup errors are
     * printed and the request is dropped, and the caller learns nothing either way.
     */
    public static void reportBeginRead(String bookId, int chapterId) {
        StringBuilder httpUrl = new StringBuilder("http://www.rewards.example/rpads/score/beginRead");
        final HttpRequest req = new HttpRequest(-1, httpUrl.toString(), HttpRequest.HttpMethod2.METHOD_POST,null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", ""+ SettingsStore.getAccount().getUserId());
        params.put("productId", ""+ AppConstants.productId);
        params.put("bookId", bookId);
        params.put("chapterId", ""+chapterId);
        try {
            req.setPostParams(params);
            req.prepare();
            RequestQueue2.getInstance().add(req);
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Links a third-party app user id to the stored account id. The callback gets 0 only for a 200
     * reply whose code is 0, and -1 otherwise.
     */
    public static void bindSdkUser(String thirdAppUserId, final ResultCallback callback) {
        // The one-argument URLEncoder.encode uses the platform default charset. A null
        // thirdAppUserId throws here, before any request is made.
        String param = URLEncoder.encode(thirdAppUserId);
        long imeiUserId = SettingsStore.getAccount().getUserId();
        HttpRequest req = new HttpRequest("http://sso.reading.example/authc/bind_sdk_user?thirdAppUserId="+param+"&imeiUserId="+imeiUserId, new HttpListener() {
            @Override
            public void onComplete(int requestId, int statusCode, Object body, Object extra) {
                try {
                    if (statusCode==HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = new JSONObject((String) body);
                        int errCode = jsonObject.optInt("code",-1);
                        if (errCode==0) {
                            if (callback!=null)
                                try { callback.onResult(requestId, 0, null); } catch (Exception e) { e.printStackTrace();}
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback!=null)
                    try { callback.onResult(requestId, -1, null); } catch (Exception e) { e.printStackTrace();}
            }

            @Override
            public void onUpdate(int requestId, int downloaded, int total, Object extra) {

            }
        });
        req.prepare();
        RequestQueue2.getInstance().add(req);
    }

    /**
     * Fetches the product setup config and writes its values into SettingsStore. The callback
     * always gets errcode 0, so it only signals that the request finished.
     */
    public static void loadSetupConfig(final ResultCallback callback) {
        // Drops a duplicate background load while one is still in flight. Calls that pass a
        // callback still go through.
        if (configLoading && callback==null)
            return;
        String tmpCityFromLocation =  "";
        int isTaskFilter = 0;
        try {
            long timestamp = System.currentTimeMillis();
            // isFilter is 1 once the stored interval in days has passed since the last config
            // fetch. With interval 7 and a fetch 3 days ago, 259200000 < 604800000, so 0 is sent.
            // On first run both stored values are 0, so elapsed >= 0 sends 1.
            isTaskFilter = timestamp-SettingsStore.getLong("coin_task_filter_time", 0l)>=
                    86400000l*SettingsStore.getInt("coin_task_filter_interval", 0)?1:0;
            // The city is sent only if it was stored within the last 24 hours (86400000 ms), and
            // is otherwise sent as an empty string.
            tmpCityFromLocation = (timestamp - SettingsStore.getLong("local_city_time", 0L) <= 1000 * 60 * 60 * 24L)
                    ? AppConstants.localCity : "";
        } catch (Throwable t) {}
        String param1 = "pid=" + AppConstants.productId;
        String param2 = "&isClient=1&isFilter=" + isTaskFilter +"&city="+ URLEncoder.encode(tmpCityFromLocation);
        final HttpRequest req = new HttpRequest(-1, "http://api.reading.example/product_h5_setup/config?"+param1+param2, HttpRequest.HttpMethod2.METHOD_GET, new HttpListener() {
            @Override
            public void onComplete(int requestId, int statusCode, Object body, Object extra) {
                // Marked on every completion, including non-200 replies and parse failures.
                SettingsStore.putBoolean("config_setup",true);

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // These defaults are written in the finally block when a field is missing or
                    // parsing stops early. A body that is not JSON therefore stores hascoin -1 and
                    // project_valid false.
                    int hasCoin = -1;
                    int coinMode = 0;
                    int monitorMode = 0;
                    String domain = null;
                    float secondJumpRate = 0.7f;
                    int isTaskFilter = 1;
                    int realPay = 1;
                    int tbTextColor = 0;
                    int tbBgColor = 0;
                    String unitDesc = "金币";
                    boolean taskOnDlgWithContinueRead = false;
                    int alinkTotalNum = 8;
                    int filterIntervalDays = 7;
                    int adPageTaskDelay = 20;
                    int adTaskFailHandle = 0;
                    try {
                        JSONObject configObject = new JSONObject(body.toString());
                        hasCoin = configObject.optInt("hascoin",-1);
                        coinMode = configObject.optInt("coinMode",0);
                        monitorMode = configObject.optInt("monitorMode",0);
                        domain = configObject.optString("clientH5Domian");
                        secondJumpRate = (float) configObject.optDouble("secondJumpRate", 0.7);
                        isTaskFilter = configObject.optInt("isTaskFilter", 1);
                        realPay = configObject.optInt("realPay", 1);
                        unitDesc = configObject.optString("unitDesc", "金币");
                        // onlineparam holds a JSON object encoded as a string, so it is parsed a
                        // second time.
                        String onlineParamStr = configObject.optString("onlineparam");
                        if (StringUtils2.isNotEmpty(onlineParamStr)) {
                            JSONObject ol = new JSONObject(onlineParamStr);
                            tbTextColor = ol.optInt("titlebartextcolor", 0);
                            tbBgColor = ol.optInt("titlebarbgcolor", 0);
                            taskOnDlgWithContinueRead = ol.optBoolean("taskOnDlgWithContinueRead", false);
                            filterIntervalDays = ol.optInt("taskFilterInterval", 7);
                            adPageTaskDelay = ol.optInt("adPageTaskDelay", 20);
                            alinkTotalNum = ol.optInt("adPageALinkNum", 8);
                            adTaskFailHandle = ol.optInt("adTaskFailHandle", 0);
                        }
                        // project or mode changed: drop the cached task tips
                        if ((hasCoin > 0 && hasCoin != SettingsStore.getInt("hascoin", -1))
                                || coinMode != SettingsStore.getInt("coinmode", 0)
                                || monitorMode != SettingsStore.getInt("monitormode", 0)) {
                            // hascoin counts as changed only when positive, so a reply that leaves
                            // it out, giving -1, does not clear the cached tips by itself.
                            SettingsStore.removeKeys(new String[]{"task_tip_title", "task_tip_desc",
                                    "task_fail_tip_title", "task_fail_tip_desc", "task_status_time", "continue_read"});
                        }
                        // The raw body is saved only when everything above parsed. An exception
                        // skips the save but not the writes in finally.
                        SettingsStore.saveConfig(body.toString());
                    } catch (Exception ex) {
                        Log.e("xxxxxxxxxxxxxxx","setup config fail", ex);
                    } finally {
                        try {
                            SettingsStore.putInt("hascoin", hasCoin);
                            SettingsStore.putInt("coinmode", coinMode);
                            SettingsStore.putInt("monitormode", monitorMode);
                            if (StringUtils2.isNotEmpty(domain))
                                SettingsStore.putString("putinurl", domain);
                            // Title bar colors are stored as a pair only when the text color is
                            // nonzero. Otherwise both keys are removed.
                            if (tbTextColor!=0) {
                                SettingsStore.putInt("config_titlebar_text_color", tbTextColor);
                                SettingsStore.putInt("config_titlebar_bg_color", tbBgColor);
                            } else {
                                SettingsStore.removeKeys(new String[]{"config_titlebar_text_color", "config_titlebar_bg_color"});
                            }
                            SettingsStore.putBoolean("taskOnDlgWithContinueRead", taskOnDlgWithContinueRead);
                            SettingsStore.putFloat("second_jump_rate", secondJumpRate);
                            // For example, hascoin 3 with realPay 0 stores false, and any hascoin
                            // <= 0 stores false whatever realPay is.
                            SettingsStore.putBoolean("project_valid", hasCoin > 0 ? (realPay == 1) : false);
                            SettingsStore.putBoolean("coin_task_filter", isTaskFilter == 1);
                            // Every 200 reply resets this time, which restarts the isFilter
                            // interval checked at the top of the next call.
                            SettingsStore.putLong("coin_task_filter_time", System.currentTimeMillis());
                            SettingsStore.putInt("coin_task_filter_interval", filterIntervalDays);
                            SettingsStore.putInt("ad_page_alink_num", alinkTotalNum);
                            SettingsStore.putInt("ad_page_task_delay", adPageTaskDelay);
                            SettingsStore.putInt("ad_task_fail_handle", adTaskFailHandle);
                            SettingsStore.putString("reward_unit", unitDesc);
                        } catch (Exception e) {
                        }
                    }
                }
                // Called with 0 even after a failed request, so callers cannot tell success from
                // failure through errcode.
                try {
                    if (callback!=null)
                        callback.onResult(requestId, 0, null);
                } catch (Throwable t) {}
                // Cleared only here, after the callback, so the flag stays set until this request
                // completes.
                configLoading = false;
            }

            @Override
            public void onUpdate(int requestId, int downloaded, int total, Object extra) {
            }
        });
        req.prepare();
        RequestQueue2.getInstance().add(req);
        // Set after queueing. A completion that runs before this line would leave the flag true.
        configLoading = true;
    }


    /**
     * Reads the user's coin balance. The callback gets (0, amount) on success and (-1, 0)
     * otherwise.
     */
    public static void fetchCoinAmount(final ResultCallback callback) {
        long userId = SettingsStore.getAccount().getUserId();
        HttpRequest req = new HttpRequest("http://www.rewards.example/rpads/book_coin/view?userId="+userId, new HttpListener() {
            @Override
            public void onComplete(int requestId, int statusCode, Object body, Object extra) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject result = new JSONObject((String) body);
                        int errCode = result.optInt("code", -1);
                        if (errCode == 0) {
                            // optJSONObject returns null when data is absent, and the resulting
                            // exception is caught and leads to the -1 result.
                            int amount = result.optJSONObject("data").optInt("amount");
                            if (callback!=null)
                                callback.onResult(requestId, 0, amount);
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    if (callback != null)
                        callback.onResult(requestId, -1, 0);
                } catch (Exception e) {e.printStackTrace();}
            }

            @Override
            public void onUpdate(int requestId, int downloaded, int total, Object extra) {

            }
        });
        req.prepare();
        RequestQueue2.getInstance().add(req);
    }


    /**
     * Fetches the task list, keeps the supported entries as MTaskItem objects and saves them. The
     * callback always gets 0 once the request finishes, and the results are read back through
     * SettingsStore.
     */
    public static void loadTaskList(final ResultCallback callback) {
        final long installTime = System.currentTimeMillis();
        // With no stored install time, the current time is used, so doi is 0.
        final long preTimestamp = SettingsStore.getLong("app_install_time", installTime);
        // Whole days by integer division: 3.5 days, which is 302400000 ms, gives 3.
        final long days = (installTime - preTimestamp)/(86400000);
        final long userId = SettingsStore.getAccount().getUserId();
        final String productId = AppConstants.productId;
        final long showCount = SettingsStore.getLong("ad_show_count", 0L);
        final long clickCount = SettingsStore.getLong("ad_click_count", 0L);
        HttpRequest req = new HttpRequest("http://www.rewards.example/rpads/score_task/list?userId="+userId+"&product="+productId
                +"&doi="+days
                +"&adshow="+showCount
                +"&adclick="+clickCount
                , new HttpListener() {
            @Override
            public void onComplete(int requestId, int statusCode, Object body, Object extra) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject result = new JSONObject(body.toString());
                        int errCode = result.optInt("code", -1);
                        if (errCode == 0) {
                            List<MTaskItem> taskItemList = new ArrayList<MTaskItem>();
                            JSONObject mainData = result.optJSONObject("data");
                            JSONArray taskArray = mainData.optJSONArray("tasks");
                            if (taskArray != null && taskArray.length() > 0) {
                                for (int i = 0; i < taskArray.length(); i++) {
                                    JSONObject item = taskArray.getJSONObject(i);
                                    int videoType = item.optInt("skipType", 0);
                                    // Only entries with skipType 1 or 6 are kept, and every other
                                    // type is dropped.
                                    if (videoType == 1 || videoType == 6) {
                                        MTaskItem mTaskItem = new MTaskItem();
                                        mTaskItem.setSkipType(videoType);
                                        mTaskItem.setId(item.optLong("id", 0));
                                        // When the server leaves them out, the click depth
                                        // defaults to 2 and the ad duration to 30.
                                        mTaskItem.setAdClickDeep(item.optInt("adClickDeep", 2));
                                        mTaskItem.setAdDuration(item.optInt("adDuration", 30));
                                        mTaskItem.setCoinRewardCount(item.optInt("coinRewardCount", 0));
                                        mTaskItem.setTaskCount(item.optInt("taskCount", 0));
                                        mTaskItem.setTotalTaskCount(item.optInt("totalTaskCount", 0));
                                        mTaskItem.setName(item.optString("name"));
                                        mTaskItem.setDescription(item.optString("description"));
                                        mTaskItem.setLinkUrl(item.optString("linkUrl"));
                                        mTaskItem.setComplete(item.optBoolean("complete")?1:0);
                                        // The Android-specific channel code wins, and the generic
                                        // one is used only when that is empty.
                                        String channelCode = item.optString("channelCode_android");
                                        if (StringUtils2.isEmpty(channelCode))
                                            channelCode = item.optString("channelCode");
                                        mTaskItem.setChannelCode(channelCode);
                                        mTaskItem.setGiftPack(0);
                                        taskItemList.add(mTaskItem);
                                    }
                                }
                            }
                            // The big gift pack is considered only when at least one task was
                            // kept, and is added only if not complete. The list is saved only when
                            // non-empty, so an empty or failed reply leaves the previously saved
                            // list in place.
                            if (taskItemList.size()>0) {
                                JSONObject bigGift = mainData.optJSONObject("big_gift_pack");
                                if (bigGift != null) {
                                    MTaskItem mTaskItem = new MTaskItem();
                                    mTaskItem.setComplete(bigGift.optBoolean("complete")?1:0);

                                    // A completed gift pack keeps only its complete flag and is
                                    // never added.
                                    if (mTaskItem.getComplete()==0) {
                                        mTaskItem.setSkipType(bigGift.optInt("skipType", 0));
                                        mTaskItem.setId(bigGift.optLong("id", 0));
                                        mTaskItem.setAdClickDeep(bigGift.optInt("adClickDeep", 2));
                                        mTaskItem.setAdDuration(bigGift.optInt("adDuration", 30));
                                        mTaskItem.setCoinRewardCount(bigGift.optInt("coinRewardCount", 0));
                                        mTaskItem.setTaskCount(bigGift.optInt("taskCount", 0));
                                        mTaskItem.setTotalTaskCount(bigGift.optInt("totalTaskCount", 0));
                                        mTaskItem.setName(bigGift.optString("name"));
                                        mTaskItem.setDescription(bigGift.optString("description"));
                                        mTaskItem.setLinkUrl(bigGift.optString("linkUrl"));
                                        String channelCode = bigGift.optString("channelCode_android");
                                        if (StringUtils2.isEmpty(channelCode))
                                            channelCode = bigGift.optString("channelCode");
                                        mTaskItem.setChannelCode(channelCode);
                                        mTaskItem.setGiftPack(1);
                                        taskItemList.add(mTaskItem);
                                    }
                                }
                                SettingsStore.saveTaskList(taskItemList);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Called with 0 on every path, including failures.
                try {
                    if (callback != null)
                        callback.onResult(requestId, 0, null);
                } catch (Throwable e) {}
            }

            @Override
            public void onUpdate(int requestId, int downloaded, int total, Object extra) {

            }
        });
        req.prepare();
        RequestQueue2.getInstance().add(req);
    }

    /**
     * Asks whether a video reward is available for the stored project. The callback gets the
     * server code, a Boolean, title, description and award count.
     */
    public static void checkVideoCanAward(final ResultCallback callback) {
        long userId = SettingsStore.getAccount().getUserId();
        // hascoin, written by loadSetupConfig, is used as the project id, with -1 when it has not
        // been stored.
        int projectId = SettingsStore.getInt("hascoin", -1);
        String param = "userId="+userId+"&projectId="+projectId;
        HttpRequest req = new HttpRequest("http://www.rewards.example/rpads/score_task/videoCanAward?"+param, new HttpListener() {
            @Override
            public void onComplete(int requestId, int statusCode, Object body, Object extra) {
                boolean canAward = false;
                String title = null, desc = null;
                int time = 0;
                int errCode = -1;
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject result = new JSONObject(body.toString());
                        // data is read before code, so a reply without data leaves errCode at -1
                        // even when the code was 0.
                        JSONObject dataObj = result.getJSONObject("data");
                        errCode = result.optInt("code", -1);
                        if (errCode == 0) {
                            canAward = dataObj.optBoolean("canAward", false);
                            // title, desc and time stay null and 0 unless canAward is true.
                            if (canAward) {
                                title = dataObj.optString("title", "");
                                desc = dataObj.optString("desc", "");
                                time = dataObj.optInt("award_count");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    if (callback!=null)
                        callback.onResult(requestId, errCode, canAward, title, desc, time);
                } catch (Throwable t) {}
            }

            @Override
            public void onUpdate(int requestId, int downloaded, int total, Object extra) {

            }
        });
        req.prepare();
        RequestQueue2.getInstance().add(req);
    }

    /**
     * Claims a video reward with a signed GET. It passes the server code through, with msg filled
     * only when the code is 0, and returns -1 with a null message for a non-200 status or a parse
     * failure.
     */
    public static void claimVideoAward(final ResultCallback callback) {
        final String userId = String.valueOf(SettingsStore.getAccount().getUserId());
        final String productId = AppConstants.productId;
        final String imei = DeviceInfo2.getImei();
        final String key = AppInfo.getSignKey();
        final String timestamp = String.valueOf(System.currentTimeMillis());
        final String sign = SignUtils.sign(userId+productId+imei+key+timestamp);
        // Same stored-hascoin project id as checkVideoCanAward, so both calls refer to the same
        // project.
        final String projectId = String.valueOf(SettingsStore.getInt("hascoin", -1));
        final String httpUrl =
                "http://www.rewards.example/rpads/score/videoAward?"+
                        "userId="+userId+
                        "&cs="+sign+
                        "&st="+timestamp+
                        "&imei="+imei+
                        "&productId="+productId+
                        "&projectId="+projectId;

        HttpRequest req = new HttpRequest(httpUrl, new HttpListener() {
            @Override
            public void onComplete(int requestId, int statusCode, Object body, Object extra) {
                String msg = null;
                int errCode = -1;
                if (statusCode== HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject result = new JSONObject(body.toString());
                        errCode = result.optInt("code", -1);
                        if (errCode==0) {
                            JSONObject dataObj = result.getJSONObject("data");
                            msg = dataObj.optString("msg");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    if (callback != null)
                        callback.onResult(requestId, errCode, msg);
                } catch (Throwable t) {}
            }

            @Override
            public void onUpdate(int requestId, int downloaded, int total, Object extra) {
            }
        });
        req.prepare();
        RequestQueue2.getInstance().add(req);
    }
}
