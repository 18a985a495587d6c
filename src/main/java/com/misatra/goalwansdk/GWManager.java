/*
 * Opens the SDK web page in MisaTraActivity with a query string built from mid, rescource_id, the
 * device ID and a signature, and requests runtime permissions through a headless
 * PermissionFragment. A Context and the fields must be set before enter() builds the URL, and the
 * setters return this so they can be chained. setDebug also saves the flag through SettingsStore,
 * creating that store from GWSDK's manager context if none exists yet.
 */
package com.misatra.goalwansdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.misatra.goalwansdk.a.PermissionFragment;
import com.misatra.goalwansdk.b.SettingsStore;

public class GWManager {


    public Context mContext;
    public String mid;
    public String rescource_id;
    public String token;
    public boolean debug;

    public GWManager() {
        super();
    }

    public Context getContext() {
        return mContext;
    }

    public GWManager setContext(Context context) {
        mContext = context;
        return this;
    }



    /**
     * FLAG_ACTIVITY_NEW_TASK is required because mContext may be an application or other
     * non-Activity context, and startActivity from such a context throws without it.
     */
    public void enter() {
        Intent intent = new Intent(mContext, MisaTraActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", getUrl());
        mContext.startActivity(intent);
    }



    /**
     * Parameters are joined without URL encoding, so a null field appears as the text null in the
     * query.
     */
    private String getUrl() {
        String url = "http://api.sdk-portal.example/";

        url += "?act=fast_reg";
        url += "&act_type=1";
        url += "&from=h5android";

        url += "&mid=" + mid;
        url += "&resource_id=" + rescource_id;

        String device = "";
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // If reading the device ID throws, for example a SecurityException without the
            // phone-state permission, device stays empty and the URL gets an empty device_code.
            device = mTelephonyManager.getDeviceId();

        } catch (Exception e) {
            e.printStackTrace();
        }

        url += "&device_code=" + device;

        String sign = getSignVal();

        url += "&sign=" + sign;

        return url;
    }

    /**
     * Signs the request as the lowercase hex MD5 of mid + rescource_id + token, using the platform
     * default charset; the 16 digest bytes become 32 characters, and any exception returns null.
     */
    private String getSignVal() {
        String originalString = mid + rescource_id + token;

        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        String s = null;
        try {
            byte[] strTemp = originalString.getBytes();
            java.security.MessageDigest mdTemp = java.security.MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte widens to int with sign extension, so the mask keeps only the high
                // nibble: byte 0xAB gives index 10 here and 11 below, producing ab.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            s = new String(str);
        } catch (Exception e) {
            return s;
        }
        return s;
    }

    public void requestPermissions(Context context, final PermissionCallback callback) {


        PermissionFragment permissionDelegate;
        Activity activity = ((Activity)context);
        FragmentManager fm = activity.getFragmentManager();
        // A fragment already tagged delegate is reused; executePendingTransactions attaches a new
        // one at once so getActivity and getFragmentManager below are not null.
        permissionDelegate = (PermissionFragment) fm.findFragmentByTag("delegate");

        if (permissionDelegate == null) {
            permissionDelegate = new PermissionFragment();

            fm.beginTransaction().add(permissionDelegate, "delegate").commitAllowingStateLoss();
            fm.executePendingTransactions();
        }


        permissionDelegate.callback = callback;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0, if any permission is still denied, the whole PERMISSIONS list is
            // requested with request code 0; when none is denied the callback fires at once and
            // the fragment is removed.
            String[] deniedPermissions = PermissionFragment.getDeniedPermissions(permissionDelegate.getActivity(), PermissionFragment.PERMISSIONS);
            if (deniedPermissions.length > 0)
                permissionDelegate.requestPermissions(PermissionFragment.PERMISSIONS, 0);
            else{
                callback.onPermissionGranted();
                //移除 delegate fragment
                fm = permissionDelegate.getFragmentManager();
                fm.beginTransaction().remove(permissionDelegate).commitAllowingStateLoss();
                fm.executePendingTransactions();
            }


        } else{
            // Before Android 6.0 permissions are granted at install, so success is reported
            // directly.
            callback.onPermissionGranted();
            //移除 delegate fragment
            fm = permissionDelegate.getFragmentManager();
            fm.beginTransaction().remove(permissionDelegate).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    public String getMid() {
        return mid;
    }

    public GWManager setMid(String mid) {
        this.mid = mid;
        return this;
    }

    public String getRescource_id() {
        return rescource_id;
    }

    public GWManager setRescource_id(String rescource_id) {
        this.rescource_id = rescource_id;
        return this;
    }

    public String getToken() {
        return token;
    }

    public GWManager setToken(String token) {
        this.token = token;
        return this;
    }


    public boolean isDebug() {
        return debug;
    }

    public GWManager setDebug(boolean debug) {
        this.debug = debug;
        if(SettingsStore.instance == null){
            SettingsStore.instance = new SettingsStore(GWSDK.getManager().getContext());
            SettingsStore.instance.init(GWSDK.getManager().getContext());
        }
        SettingsStore.instance.editor.putBoolean("debug_enable", debug).apply();
        return this;
    }



}
