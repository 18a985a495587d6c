/*
 * Key-value store for push state, kept as strings, some of which hold JSON-encoded maps and lists.
 * In the push process, reads and writes go straight to a private SharedPreferences file. Other
 * processes route them through PushProvider, which reads and writes that same file in its hosting
 * process. The map getters parse JSON with Gson and fall back to an empty mutable map, so callers
 * such as SaveTokensTask can add to the result and write it back. One instance is created lazily
 * with double-checked locking.
 */
package com.velbeno.gifshow.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.velbeno.gifshow.push.utils.ProcessUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@WorkerThread
public class PushPreferences {
    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly constructed instance.
     */
    private static volatile PushPreferences instance = null;

    public static PushPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (PushPreferences.class) {
                if (instance == null) {
                    instance = new PushPreferences(context);
                }
            }
        }

        return instance;
    }

    private static final Type longMapType =
            new com.google.gson.reflect.TypeToken<Map<String, Long>>() {
            }.getType();
    private static final Type stringMapType =
            new com.google.gson.reflect.TypeToken<Map<String, String>>() {
            }.getType();

    SharedPreferences prefs;

    private PushPreferences(Context context) {
        // The file name is the package name plus "_push_config", so each app gets its own file.
        prefs = context.getSharedPreferences(context.getPackageName() + "_push_config", Context.MODE_PRIVATE);
    }

    public final Map<String, Long> getLastRegisterTimes() {
        Map<String, Long> result = null;
        String timesJson = this.getString("last_push_register_time", "{}");
        result = new Gson().fromJson(timesJson, longMapType);
        // Gson returns null for empty or "null" JSON, so an empty mutable map is substituted;
        // malformed JSON is not caught here and the Gson exception propagates.
        if (result == null) {
            result = new HashMap<>();
        }
        return result;
    }

    public final Map<String, String> getProviderTokens() {
        Map<String, String> result = null;
        String providerTokenJson = this.getString("push_register_provider_tokens", "{}");
        result = new Gson().fromJson(providerTokenJson, stringMapType);
        if (result == null) {
            result = new HashMap<>();
        }
        return result;
    }

    public final List<String> getUniqueIds() {
        List<String> result = null;
        String idsJson = this.getString("push_unique_ids", "");
        // An empty stored string means no list was saved; empty or malformed JSON yields an empty
        // list instead of an exception.
        if (!TextUtils.isEmpty(idsJson)) {
            try {
                result = new Gson().fromJson(idsJson, new com.google.gson.reflect.TypeToken<List<String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                result = new ArrayList<>();
            }
        } else {
            result = new ArrayList<>();
        }

        return result;
    }

    final String getString(String key, String defValue) {
        Context appContext = PushSdk.Holder.getInstance().config.getContext();
        String result = null;
        // The process check picks direct file access or a cross-process call through PushProvider;
        // both paths use the same keys and defaults.
        if (ProcessUtils.isPushProcess(appContext)) {
            result = prefs.getString(key, defValue);
        } else {
            result = PushProvider.getValue(appContext, key, defValue);
        }
        return result;
    }

    final void putString(String key, String value) {
        Context appContext = PushSdk.Holder.getInstance().config.getContext();
        if (ProcessUtils.isPushProcess(appContext)) {
            // commit writes synchronously, which fits this class's worker-thread annotation.
            prefs.edit().putString(key, value).commit();
        } else {
            PushProvider.putValue(appContext, key, value);
        }
    }

    final void setBackground(boolean background) {
        // The flag is stored as the string "true" or "false" because only string values pass
        // through this store.
        this.putString("push_is_background", Boolean.toString(background));
    }
}
