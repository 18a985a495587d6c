/*
 * Holds one tracking record as string fields plus an optional options map, and stores it as one
 * JSON text row in a SQLite table named point. toMap finds the getters by reflection and turns
 * them into a key map, renaming a few keys. insertToDB merges options into that map, serialises it
 * with toJsonString, and passes it as the item column to l.a().a with the writable database and a
 * callback. fromMap goes the other way, calling setters whose names come from map keys. The static
 * methods read stored rows oldest first by point_id and trim the table down to MAX_LOGS_COUNT
 * rows.
 */
package com.sigmob.sdk.base.models;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sigmob.sdk.base.a.g;
import com.sigmob.sdk.base.a.h;
import com.sigmob.sdk.base.a.k;
import com.sigmob.sdk.base.a.l;
import com.sigmob.sdk.base.a.m;
import com.sigmob.sdk.base.common.c.a_2;
import com.sigmob.sdk.base.common.d.ac;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * toMap turns every public method whose name starts with get into a JSON key, with only getLogs
 * and getClass left out. Adding a getter therefore adds a key to every stored row.
 */
public final class PointEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ac_type;

    private String accelerometer;

    private String ad_source_channel;

    private String adtype;

    private String allow_install;

    private String android_id;

    private String animate_type;

    private String app_name;

    private String app_version;

    private String battery_level;

    private String battery_save_enabled;

    private String battery_state;

    private String browser;

    private String campaign_id;

    private String carrier;

    private String category;

    private String cheight;

    private String click_duration;

    private String clientpixel;

    private String clienttype;

    private String clientversion;

    private String content_length;

    private String content_type;

    private String coordinate;

    private String creative_id;

    private String creative_type;

    private String cwidth;

    private String data;

    private String device_type;

    private String duration;

    private String duration_seq;

    private String endcard_loading_state;

    private String error_message;

    private String expand;

    private String file_name;

    private String file_size;

    private String final_url;

    private String gameversion;

    private String google_aid;

    private String gravity;

    private String gyroscope;

    private String http_code;

    private String idfa;

    private String idfv;

    private String imei;

    private String imei1;

    private String imei2;

    private String isEmulator;

    private String is_deeplink;

    private String iscached;

    private String issuccess;

    private String lat;

    private String light;

    private String line1;

    private String line2;

    private String linear_acceleration;

    private String lng;

    private String load_id;

    private String location;

    private String magnetic_field;

    private String motion_after;

    private String motion_before;

    private String motion_interval;

    private String networktype;

    /**
     * Extra key/value pairs. insertToDB removes the options key and puts these entries at the top
     * level, where they replace any same-named key taken from the getters.
     */
    private Map<String, String> options;

    private String os;

    private String package_name;

    private String pkgname;

    private String placement_id;

    private String platform;

    private String play_mode;

    private String play_process;

    private String pressure;

    private String price;

    private String product_id;

    private String readycount;

    private String request_id;

    private String response;

    private String screenangle;

    private String screendensity;

    private String sdkversion;

    /**
     * Package-private so the anonymous callback in insertToDB can read it through
     * PointEntity.this.seq_id for its success log.
     */
    String seq_id;

    private String skip_state;

    private String sub_category;

    private String target_url;

    private String template_type;

    private String time_spend;

    private String time_zone;

    private String timestamp;

    private String touchSize;

    private String touchType;

    private String udid;

    private String uid;

    private String update;

    private String url;

    private String user_consent;

    private String user_id;

    private String video_duration;

    private String video_time_seq;

    private String vlist;

    private String vtime;

    private String wifi_id;

    private String wifi_id_list;

    private String wifi_mac;

    private String wifi_mac_list;

    private String wmsession_id;
 /**
  * Row cap kept by cleanLogsDBByLogCount. Its threshold check uses the literal 1000 rather than
  * this constant, so both must change together.
  */
 private static final int MAX_LOGS_COUNT = 1000;

    /**
     * Upper-cases only an ASCII lowercase first letter and leaves any other first character alone.
     * castName must be non-empty, because cs[0] on an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String captureName(String castName) {

        char[] cs = castName.toCharArray();

        // 97 to 122 is the ASCII range a to z, and subtracting 32 gives the matching capital. So
        // "ac_type" becomes "Ac_type", while "_ac_type" keeps its underscore because 95 is not
        // above 96.
        if (cs[0] > 96) {

            if (cs[0] < 123) {

                cs[0] -= 32;

                castName = String.valueOf(cs);

            }

        }

        return castName;

    }

    /**
     * Counts the rows in point and, above the cap, deletes just enough of the oldest to leave
     * exactly MAX_LOGS_COUNT. Any failure is passed to a_2.d and not rethrown.
     */
    public static void cleanLogsDBByLogCount() {

        try {

            long numRows = DatabaseUtils.queryNumEntries(l.a().getWritableDatabase(), "point");

            // At 1000 rows or fewer nothing is deleted. For example, 1250 rows leads to
            // clearLogDB(250), which removes the 250 lowest point_id values and leaves 1000.
            if (numRows <= 1000) {

                return;

            }

            clearLogDB(numRows - MAX_LOGS_COUNT);

        } catch (Throwable th) {

            a_2.d("clearLogDB fail", th);

        }

    }

    /**
     * Deletes the targetCount rows with the smallest point_id and logs the row count before and
     * after. targetCount should be zero or more: zero deletes nothing, and SQLite treats a
     * negative LIMIT as no limit at all.
     */
    public static void clearLogDB(long targetCount) {

        try {

            a_2.c("begin numRows " + DatabaseUtils.queryNumEntries(l.a().getReadableDatabase(), "point"));

            String limitStr = " limit " + targetCount;

            SQLiteDatabase db = l.a().getWritableDatabase();

            // The subquery orders by point_id ascending, so the limit picks the oldest rows. The
            // outer delete then removes those ids.
            db.execSQL("delete from point where point_id in (  select point_id from point order by point_id " + limitStr + " )");

            a_2.c("end numRows " + DatabaseUtils.queryNumEntries(db, "point"));

        } catch (Throwable th) {

            a_2.d("clearLogDB fail", th);

        }

    }

    /**
     * Passes the table name point, the column point_id with type long, and a one-entry map of item
     * to text into h. It returns whatever h.a() yields, which insertToDB and the queries here rely
     * on for the table and column names.
     */
    public static g createTable() {

        h tableBuilder = new h();

        tableBuilder.a("point");

        tableBuilder.a("point_id", "long");

        Map<String, String> fields = new HashMap<String, String>();

        fields.put("item", "text");

        tableBuilder.a(fields);

        return tableBuilder.a();

    }

    /**
     * Builds a record by calling, for each map entry, the one-String-argument setter named after
     * its key. Keys with no matching setter are logged through a_2.f and skipped. The method
     * returns null when any step outside the per-key lookup throws, and everything set so far is
     * then discarded.
     */
    public static PointEntity fromMap(Map<String, String> datas) {

        try {

            PointEntity point = new PointEntity();

            for (String key : datas.keySet()) {

                String value = datas.get(key);

                // Hyphens become underscores before capitalising, so "content-length" maps to
                // setContent_length, reversing the rename in toMap. The keys "_ac_type" and
                // "_user_id" give set_ac_type and set_user_id, which this class does not declare,
                // so those keys set nothing. An empty key makes captureName throw, and that
                // exception reaches the outer catch.
                String methodName = "set" + captureName(key.replace("-", "_"));

                Method method = null;

                try {

                    method = ac.a(PointEntity.class, methodName, String.class);

                } catch (Throwable th) {

                    a_2.f("fromMap can't find methodName: " + methodName + th.getMessage());

                    method = null;

                }

                if (method != null) {

                    // An exception thrown inside a setter arrives here wrapped in
                    // InvocationTargetException. It is not caught per key, so the whole call
                    // returns null.
                    method.invoke(point, new Object[]{value});

                }

            }

            return point;

        } catch (Throwable th) {

            a_2.f(th.getMessage());

        }

        return null;

    }

    /**
     * Returns the item text of up to num rows, oldest point_id first. Rows whose item is null or
     * empty still count toward num but are left out, so the list can be shorter than num. When num
     * is zero or less, or the table is empty, the result is an empty list. On a query error the
     * method logs and returns whatever was collected.
     */
    public static List<String> getLogs(int num) {

        Cursor cursor = null;

        List<String> items = new ArrayList<String>();

        try {

            cursor = l.a().getReadableDatabase().rawQuery("select * from point order by point_id", null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    int itemIndex = cursor.getColumnIndex("item");

                    // The cursor already sits on the first row after moveToFirst, so each pass
                    // reads the current row before advancing. With num 3 and 5 rows, rows 1 to 3
                    // are read. With num 3 and 2 rows, the loop stops after row 2 when moveToNext
                    // returns false.
                    for (int i = 0; i < num; i++) {

                        String item = cursor.getString(itemIndex);

                        if (!TextUtils.isEmpty(item))

                            items.add(item);

                        if (!cursor.moveToNext()) {

                            break;

                        }

                    }

                }

            }

        } catch (Throwable th) {

            a_2.d("getlogs fail", th);

        } finally {

            // The cursor is closed on every path, including after a caught error.
            if (cursor != null) {

                cursor.close();

            }

        }

        return items;

    }

    /**
     * Lower-cases only an ASCII capital first letter: 65 to 90 is A to Z, and adding 32 gives the
     * small letter. toMap uses it to turn "IsEmulator" into "isEmulator" and "Ac_type" into
     * "ac_type". fname must be non-empty.
     */
    public static String lowFirstChar(String fname) {

        char[] cs = fname.toCharArray();

        if (cs[0] > 64 && cs[0] < 91) {

            cs[0] += 32;

            fname = String.valueOf(cs);

        }

        return fname;

    }

    /**
     * Writes the map as one flat JSON object, leaving out entries whose value is null. An empty
     * map, or one with only null values, gives "{}". Key order follows HashMap iteration, so it is
     * not fixed between runs.
     */
    private String toJsonString(Map<String, Object> datas) {

        StringBuilder data = new StringBuilder();

        data.append("{");

        // Despite its name, the flag turns true once one entry has been written. After that, a
        // comma is put before each further entry.
        boolean first = false;

        for (Map.Entry<String, Object> entry : datas.entrySet()) {

            if (entry.getValue() == null) {

                continue;

            }

            if (first) {

                data.append(",");

            }

            data.append("\"" + entry.getKey() + "\":");

            String valStr;

            // String values are URL-encoded unless urlEncodeFilter lists the key. Other value
            // types use their toString without encoding.
            if ((entry.getValue()) instanceof String) {

                if (!urlEncodeFilter(entry.getKey())) {

                    valStr = toURLEncoded((String) entry.getValue());

                } else {

                    valStr = (String) entry.getValue();

                }

            } else {

                valStr = entry.getValue().toString();

            }

            // A value starting with "{" is written raw as a nested object, and anything else is
            // quoted. For example, app_name "My App" becomes "app_name":"My+App", while
            // motion_before {"x":1} is inserted unquoted. Encoded strings never start with "{",
            // because URLEncoder turns it into %7B, so only filtered keys or non-string values can
            // nest.
            if (!valStr.startsWith("{")) {

                valStr = "\"" + valStr + "\"";

            }

            data.append(valStr);

            first = true;

        }

        data.append("}");

        return data.toString();

    }

    /**
     * Returns "" for null and for an unsupported charset, otherwise the
     * application/x-www-form-urlencoded form. For example, "a b&c" becomes "a+b%26c".
     */
    public static String toURLEncoded(String paramString) {

        if (paramString == null) {

            return "";

        }

        try {

            // Converts to bytes in the default charset and reads them back as UTF-8 before
            // encoding. The text is unchanged when the default charset is UTF-8.
            String str = new String(paramString.getBytes(), "UTF-8");

            str = URLEncoder.encode(str, "UTF-8");

            return str;

        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {

            localUnsupportedEncodingException.printStackTrace();

            return "";

        }

    }

    /**
     * Returns true for motion_before and motion_after, the keys whose string values toJsonString
     * writes as they are, without URL encoding. The list is rebuilt on every call.
     */
    private boolean urlEncodeFilter(String key) {

        List filterField = Arrays.asList("motion_before", "motion_after");

        return filterField.contains(key);

    }

    public final String getAc_type() {
        return ac_type;
    }

    public final String getAccelerometer() {
        return accelerometer;
    }

    public final String getAd_source_channel() {
        return ad_source_channel;
    }

    public final String getAdtype() {
        return adtype;
    }

    public final String getAllow_install() {
        return allow_install;
    }

    public final String getAndroid_id() {
        return android_id;
    }

    public final String getAnimate_type() {
        return animate_type;
    }

    public final String getApp_name() {
        return app_name;
    }

    public final String getApp_version() {
        return app_version;
    }

    public final String getBattery_level() {
        return battery_level;
    }

    public final String getBattery_save_enabled() {
        return battery_save_enabled;
    }

    public final String getBattery_state() {
        return battery_state;
    }

    public final String getBrowser() {
        return browser;
    }

    public final String getCampaign_id() {
        return campaign_id;
    }

    public final String getCarrier() {
        return carrier;
    }

    public final String getCategory() {
        return category;
    }

    public final String getCheight() {
        return cheight;
    }

    public final String getClick_duration() {
        return click_duration;
    }

    public final String getClientpixel() {
        return clientpixel;
    }

    public final String getClienttype() {
        return clienttype;
    }

    public final String getClientversion() {
        return clientversion;
    }

    public final String getContent_length() {
        return content_length;
    }

    public final String getContent_type() {
        return content_type;
    }

    public final String getCoordinate() {
        return coordinate;
    }

    public final String getCreative_id() {
        return creative_id;
    }

    public final String getCreative_type() {
        return creative_type;
    }

    public final String getCwidth() {
        return cwidth;
    }

    public final String getData() {
        return data;
    }

    public final String getDevice_type() {
        return device_type;
    }

    public final String getDuration() {
        return duration;
    }

    public final String getDuration_seq() {
        return duration_seq;
    }

    public final String getEndcard_loading_state() {
        return endcard_loading_state;
    }

    public final String getError_message() {
        return error_message;
    }

    public final String getExpand() {
        return expand;
    }

    public final String getFile_name() {
        return file_name;
    }

    public final String getFile_size() {
        return file_size;
    }

    public final String getFinal_url() {
        return final_url;
    }

    public final String getGameversion() {
        return gameversion;
    }

    public final String getGoogle_aid() {
        return google_aid;
    }

    public final String getGravity() {
        return gravity;
    }

    public final String getGyroscope() {
        return gyroscope;
    }

    public final String getHttp_code() {
        return http_code;
    }

    public final String getIdfa() {
        return idfa;
    }

    public final String getIdfv() {
        return idfv;
    }

    public final String getImei() {
        return imei;
    }

    public final String getImei1() {
        return imei1;
    }

    public final String getImei2() {
        return imei2;
    }

    public final String getIsEmulator() {
        return isEmulator;
    }

    public final String getIs_deeplink() {
        return is_deeplink;
    }

    public final String getIscached() {
        return iscached;
    }

    public final String getIssuccess() {
        return issuccess;
    }

    public final String getLat() {
        return lat;
    }

    public final String getLight() {
        return light;
    }

    public final String getLine1() {
        return line1;
    }

    public final String getLine2() {
        return line2;
    }

    public final String getLinear_acceleration() {
        return linear_acceleration;
    }

    public final String getLng() {
        return lng;
    }

    public final String getLoad_id() {
        return load_id;
    }

    public final String getLocation() {
        return location;
    }

    public final String getMagnetic_field() {
        return magnetic_field;
    }

    public final String getMotion_after() {
        return motion_after;
    }

    public final String getMotion_before() {
        return motion_before;
    }

    public final String getMotion_interval() {
        return motion_interval;
    }

    public final String getNetworktype() {
        return networktype;
    }

    /**
     * Returns the stored map reference itself, and insertToDB reads from it directly.
     */
    public final Map<String, String> getOptions() {
        return options;
    }

    public final String getOs() {
        return os;
    }

    public final String getPackage_name() {
        return package_name;
    }

    public final String getPkgname() {
        return pkgname;
    }

    public final String getPlacement_id() {
        return placement_id;
    }

    public final String getPlatform() {
        return platform;
    }

    public final String getPlay_mode() {
        return play_mode;
    }

    public final String getPlay_process() {
        return play_process;
    }

    public final String getPressure() {
        return pressure;
    }

    public final String getPrice() {
        return price;
    }

    public final String getProduct_id() {
        return product_id;
    }

    public final String getReadycount() {
        return readycount;
    }

    public final String getRequest_id() {
        return request_id;
    }

    public final String getResponse() {
        return response;
    }

    public final String getScreenangle() {
        return screenangle;
    }

    public final String getScreendensity() {
        return screendensity;
    }

    public final String getSdkversion() {
        return sdkversion;
    }

    /**
     * toMap emits this as "seq_id". insertToDB's success log reads the field directly instead.
     */
    public final String getSeq_id() {
        return seq_id;
    }

    public final String getSkip_state() {
        return skip_state;
    }

    public final String getSub_category() {
        return sub_category;
    }

    public final String getTarget_url() {
        return target_url;
    }

    public final String getTemplate_type() {
        return template_type;
    }

    public final String getTime_spend() {
        return time_spend;
    }

    public final String getTime_zone() {
        return time_zone;
    }

    public final String getTimestamp() {
        return timestamp;
    }

    public final String getTouchSize() {
        return touchSize;
    }

    public final String getTouchType() {
        return touchType;
    }

    public final String getUdid() {
        return udid;
    }

    public final String getUid() {
        return uid;
    }

    public final String getUpdate() {
        return update;
    }

    public final String getUrl() {
        return url;
    }

    public final String getUser_consent() {
        return user_consent;
    }

    /**
     * toMap emits this value under the key "_user_id" instead of "user_id".
     */
    public final String getUser_id() {
        return user_id;
    }

    public final String getVideo_duration() {
        return video_duration;
    }

    public final String getVideo_time_seq() {
        return video_time_seq;
    }

    public final String getVlist() {
        return vlist;
    }

    public final String getVtime() {
        return vtime;
    }

    public final String getWifi_id() {
        return wifi_id;
    }

    public final String getWifi_id_list() {
        return wifi_id_list;
    }

    public final String getWifi_mac() {
        return wifi_mac;
    }

    public final String getWifi_mac_list() {
        return wifi_mac_list;
    }

    public final String getWmsession_id() {
        return wmsession_id;
    }

    /**
     * Serialises this record and inserts it as the item column of point. The outcome is reported
     * to execCallBack, which may be null. Exceptions thrown while building the row are only
     * printed, and execCallBack is not told about them.
     */
    public final void insertToDB(final m execCallBack) {

        try {

            Map<String, Object> map = this.toMap();

            // Options entries go in last, so an option named like a getter key, for example "os",
            // replaces that getter's value in the JSON.
            if (this.getOptions() != null) {

                map.remove("options");

                map.putAll(this.getOptions());

            }

            String jsonText = this.toJsonString(map);

            k insert = new k();

            insert.a("point");

            Map<String, Object> datas = new HashMap<String, Object>();

            datas.put("item", jsonText);

            insert.a(datas);

            // The same object from l.a() supplies the writable database and receives the built
            // insert together with a wrapping callback.
            l.a().a(l.a().getWritableDatabase(), insert.a(), new m() {

                // Forwards the failure first and logs its message afterwards. A null throwable
                // would make getMessage throw after the forward.
                @Override

                public void onFailed(Throwable throwable) {

                    if (execCallBack != null) {

                        execCallBack.onFailed(throwable);

                    }

                    a_2.f(throwable.getMessage());

                }

                // Logs seq_id with the outcome and then forwards the success. The log text has no
                // space before "insert".
                @Override

                public void onSuccess() {

                    a_2.c("seq_id:" + PointEntity.this.seq_id + "insert success!");

                    if (execCallBack != null) {

                        execCallBack.onSuccess();

                    }

                }

            });

        } catch (Throwable th) {

            th.printStackTrace();

        }

    }

    /**
     * fromMap cannot reach this setter through the key "_ac_type" that toMap writes, because that
     * key builds the name set_ac_type.
     */
    public final void setAc_type(String ac_type) {
        this.ac_type = ac_type;
    }

    public final void setAccelerometer(String accelerometer) {
        this.accelerometer = accelerometer;
    }

    public final void setAd_source_channel(String ad_source_channel) {
        this.ad_source_channel = ad_source_channel;
    }

    public final void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public final void setAllow_install(String allow_install) {
        this.allow_install = allow_install;
    }

    public final void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public final void setAnimate_type(String animate_type) {
        this.animate_type = animate_type;
    }

    public final void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public final void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public final void setBattery_level(String battery_level) {
        this.battery_level = battery_level;
    }

    public final void setBattery_save_enabled(String battery_save_enabled) {
        this.battery_save_enabled = battery_save_enabled;
    }

    public final void setBattery_state(String battery_state) {
        this.battery_state = battery_state;
    }

    public final void setBrowser(String browser) {
        this.browser = browser;
    }

    public final void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    public final void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setCheight(String cheight) {
        this.cheight = cheight;
    }

    public final void setClick_duration(String click_duration) {
        this.click_duration = click_duration;
    }

    public final void setClientpixel(String clientpixel) {
        this.clientpixel = clientpixel;
    }

    public final void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public final void setClientversion(String clientversion) {
        this.clientversion = clientversion;
    }

    /**
     * fromMap reaches this setter from the key "content-length" once the hyphen becomes an
     * underscore.
     */
    public final void setContent_length(String content_length) {
        this.content_length = content_length;
    }

    public final void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public final void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public final void setCreative_id(String creative_id) {
        this.creative_id = creative_id;
    }

    public final void setCreative_type(String creative_type) {
        this.creative_type = creative_type;
    }

    public final void setCwidth(String cwidth) {
        this.cwidth = cwidth;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public final void setDuration(String duration) {
        this.duration = duration;
    }

    public final void setDuration_seq(String duration_seq) {
        this.duration_seq = duration_seq;
    }

    public final void setEndcard_loading_state(String endcard_loading_state) {
        this.endcard_loading_state = endcard_loading_state;
    }

    public final void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public final void setExpand(String expand) {
        this.expand = expand;
    }

    public final void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public final void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public final void setFinal_url(String final_url) {
        this.final_url = final_url;
    }

    public final void setGameversion(String gameversion) {
        this.gameversion = gameversion;
    }

    public final void setGoogle_aid(String google_aid) {
        this.google_aid = google_aid;
    }

    public final void setGravity(String gravity) {
        this.gravity = gravity;
    }

    public final void setGyroscope(String gyroscope) {
        this.gyroscope = gyroscope;
    }

    public final void setHttp_code(String http_code) {
        this.http_code = http_code;
    }

    public final void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public final void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public final void setImei(String imei) {
        this.imei = imei;
    }

    public final void setImei1(String imei1) {
        this.imei1 = imei1;
    }

    public final void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public final void setIsEmulator(String isEmulator) {
        this.isEmulator = isEmulator;
    }

    public final void setIs_deeplink(String is_deeplink) {
        this.is_deeplink = is_deeplink;
    }

    public final void setIscached(String iscached) {
        this.iscached = iscached;
    }

    public final void setIssuccess(String issuccess) {
        this.issuccess = issuccess;
    }

    public final void setLat(String lat) {
        this.lat = lat;
    }

    public final void setLight(String light) {
        this.light = light;
    }

    public final void setLine1(String line1) {
        this.line1 = line1;
    }

    public final void setLine2(String line2) {
        this.line2 = line2;
    }

    public final void setLinear_acceleration(String linear_acceleration) {
        this.linear_acceleration = linear_acceleration;
    }

    public final void setLng(String lng) {
        this.lng = lng;
    }

    public final void setLoad_id(String load_id) {
        this.load_id = load_id;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final void setMagnetic_field(String magnetic_field) {
        this.magnetic_field = magnetic_field;
    }

    public final void setMotion_after(String motion_after) {
        this.motion_after = motion_after;
    }

    public final void setMotion_before(String motion_before) {
        this.motion_before = motion_before;
    }

    public final void setMotion_interval(String motion_interval) {
        this.motion_interval = motion_interval;
    }

    public final void setNetworktype(String networktype) {
        this.networktype = networktype;
    }

    /**
     * Stores the caller's map reference. Later changes to that map show up in the next insertToDB.
     */
    public final void setOptions(Map<String, String> options) {
        this.options = options;
    }

    public final void setOs(String os) {
        this.os = os;
    }

    public final void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public final void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public final void setPlacement_id(String placement_id) {
        this.placement_id = placement_id;
    }

    public final void setPlatform(String platform) {
        this.platform = platform;
    }

    public final void setPlay_mode(String play_mode) {
        this.play_mode = play_mode;
    }

    public final void setPlay_process(String play_process) {
        this.play_process = play_process;
    }

    public final void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public final void setReadycount(String readycount) {
        this.readycount = readycount;
    }

    public final void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public final void setResponse(String response) {
        this.response = response;
    }

    public final void setScreenangle(String screenangle) {
        this.screenangle = screenangle;
    }

    public final void setScreendensity(String screendensity) {
        this.screendensity = screendensity;
    }

    public final void setSdkversion(String sdkversion) {
        this.sdkversion = sdkversion;
    }

    /**
     * Also reachable from fromMap through the key "seq_id", which toMap writes under the same
     * name.
     */
    public final void setSeq_id(String seq_id) {
        this.seq_id = seq_id;
    }

    public final void setSkip_state(String skip_state) {
        this.skip_state = skip_state;
    }

    public final void setSub_category(String sub_category) {
        this.sub_category = sub_category;
    }

    public final void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public final void setTemplate_type(String template_type) {
        this.template_type = template_type;
    }

    public final void setTime_spend(String time_spend) {
        this.time_spend = time_spend;
    }

    public final void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public final void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public final void setTouchSize(String touchSize) {
        this.touchSize = touchSize;
    }

    public final void setTouchType(String touchType) {
        this.touchType = touchType;
    }

    public final void setUdid(String udid) {
        this.udid = udid;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final void setUpdate(String update) {
        this.update = update;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setUser_consent(String user_consent) {
        this.user_consent = user_consent;
    }

    /**
     * fromMap cannot reach this setter through the "_user_id" key that toMap writes.
     */
    public final void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public final void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public final void setVideo_time_seq(String video_time_seq) {
        this.video_time_seq = video_time_seq;
    }

    public final void setVlist(String vlist) {
        this.vlist = vlist;
    }

    public final void setVtime(String vtime) {
        this.vtime = vtime;
    }

    public final void setWifi_id(String wifi_id) {
        this.wifi_id = wifi_id;
    }

    public final void setWifi_id_list(String wifi_id_list) {
        this.wifi_id_list = wifi_id_list;
    }

    public final void setWifi_mac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }

    public final void setWifi_mac_list(String wifi_mac_list) {
        this.wifi_mac_list = wifi_mac_list;
    }

    public final void setWmsession_id(String wmsession_id) {
        this.wmsession_id = wmsession_id;
    }

    /**
     * Turns every get-prefixed method of the list returned by ac.a(PointEntity.class) into an
     * entry: the name minus "get", with its first letter lowered, mapped to the invoked result.
     */
    public final Map<String, Object> toMap() {
        List<Method> classMethods = ac.a(PointEntity.class);
        // The method count only sizes the HashMap ahead of time.
        Map<String, Object> map = new HashMap<String, Object>(classMethods.size());
        for (Method method : classMethods) {
            if (!method.getName().startsWith("get")) {
                continue;
            }
            // getLogs is static and takes an int, so calling it with no argument would fail. It is
            // skipped by name.
            if (method.getName().equals("getLogs")) {
                continue;
            }
            try {
                Object value = method.invoke(this);
                // For example, "getContent_length" gives "Content_length" after substring(3),
                // which lowFirstChar turns into "content_length".
                String fieldName = PointEntity.lowFirstChar(method.getName().substring(3));
                // These renames are the only keys that differ from the field names:
                // content-length, content-type, _ac_type and _user_id. Any key change here must
                // stay in step with the hyphen handling in fromMap.
                if (fieldName.equalsIgnoreCase("content_length")) {
                    fieldName = "content-length";
                } else if (fieldName.equalsIgnoreCase("content_type")) {
                    fieldName = "content-type";
                } else if (fieldName.equalsIgnoreCase("ac_type")) {
                    fieldName = "_ac_type";
                } else if (fieldName.equalsIgnoreCase("user_id")) {
                    fieldName = "_user_id";
                } else if (fieldName.equalsIgnoreCase("class")) {
                    // getClass yields "class", which is dropped so the Class object never reaches
                    // the JSON.
                    continue;
                }
                // Null results are kept in the map, and toJsonString drops them when writing.
                map.put(fieldName, value);
            } catch (IllegalAccessException accessException) {
                // A failing getter loses only its own key, and the loop carries on with the next
                // method.
                accessException.printStackTrace();
            } catch (InvocationTargetException invocationException) {
                invocationException.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                a_2.f(throwable.getMessage());
            }
        }
        return map;
    }

}
