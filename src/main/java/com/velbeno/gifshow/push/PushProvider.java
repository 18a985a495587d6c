/*
 * ContentProvider that exposes the push SharedPreferences file to other processes under the
 * authority "PUSH_PROVIDER." plus the package name. PushPreferences uses the static helpers
 * getValue and putValue as the client side. They query with the key as a "key" query parameter or
 * insert a one-entry ContentValues. If the resolver throws, they run the SDK error callback and
 * fall back to the default or to null. The provider side reads and writes PushPreferences'
 * preferences and returns a value as a one-row, one-column MatrixCursor.
 */
package com.velbeno.gifshow.push;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Locale;

public class PushProvider extends ContentProvider {
    private static Uri buildPushUri(Context context) {
        return Uri.parse(String.format(Locale.US, "content://PUSH_PROVIDER.%s", context.getPackageName()));
    }

    static String getValue(Context appContext, String key, String defValue) {
        String value = defValue;
        Cursor cursor = queryValue(appContext, key);
        if (cursor != null) {
            // The first moveToNext reaches row 0; the provider adds no row for an empty value, so
            // both missing and empty values fall back to defValue.
            if (cursor.moveToNext()) {
                String tmp = cursor.getString(0);
                if (!TextUtils.isEmpty(tmp)) {
                    value = tmp;
                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return value;
    }

    static Uri putValue(Context appContext, String key, String value) {
        ContentValues values = new ContentValues(1);
        values.put(key, value);
        return insertValue(appContext, values);
    }

    private static Uri insertValue(Context appContext, ContentValues values) {
        Uri result = null;
        try {
            ContentResolver resolver = appContext.getContentResolver();
            Uri providerUri = buildPushUri(appContext);
            result = resolver.insert(providerUri, values);
        } catch (Exception e) {
            PushSdk.Holder.getInstance().callback.execute();
        }
        return result;
    }

    private static Cursor queryValue(Context appContext, String key) {
        Cursor cursor = null;
        Uri pushUri = buildPushUri(appContext).buildUpon()
                .appendQueryParameter("key", key).build();
        try {
            ContentResolver resolver = appContext.getContentResolver();
            // Only the "key" query parameter in the URI matters to query below; projection,
            // selection and sort are passed as null.
            cursor = resolver.query(pushUri, null, null, null, null);
        } catch (Exception e) {
            PushSdk.Holder.getInstance().callback.execute();
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String key = uri.getQueryParameter("key");
        String value = null;
        if (!TextUtils.isEmpty(key)) {
            value = this.getPreferences().getString(key, null);
        }

        // The single column is named after the key; getValue reads it by index 0, so the name
        // itself is never used.
        String[] paramValueColumns = new String[]{key};
        MatrixCursor cursor = new MatrixCursor(paramValueColumns, 1);
        if (!TextUtils.isEmpty(value)) {
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (values != null && values.size() > 0) {
            this.saveValues(values);
        }

        // Returns the request URI unchanged, even when values was empty and nothing was saved.
        return uri;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        int resultCount = 0;
        if (values != null && values.size() > 0) {
            this.saveValues(values);
            // The count is the number of entries passed in, not the number that actually changed.
            resultCount = values.size();
        }

        return resultCount;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // The key comes from selection, or from the "key" query parameter when selection is null;
        // the result is 1 whether or not the key existed.
        if (selection == null) {
            selection = uri.getQueryParameter("key");
        }

        int result = 0;
        if (!TextUtils.isEmpty(selection)) {
            result = 1;
            SharedPreferences.Editor editor = this.getPreferences().edit();
            editor.remove(selection);
            editor.commit();
        }

        return result;
    }

    private SharedPreferences getPreferences() {
        return PushPreferences.getInstance(this.getContext()).prefs;
    }

    /**
     * Entries with empty keys are skipped and null values remove their key; all changes go into
     * one editor and are committed once. getAsString turns non-string values into their string
     * form.
     */
    private void saveValues(ContentValues values) {
        Iterator<String> iterator = values.keySet().iterator();
        SharedPreferences.Editor editor = this.getPreferences().edit();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = values.getAsString(key);
            if (!TextUtils.isEmpty(key)) {
                if (value != null) {
                    editor.putString(key, value);
                } else {
                    editor.remove(key);
                }
            }
        }

        editor.commit();
    }
}
