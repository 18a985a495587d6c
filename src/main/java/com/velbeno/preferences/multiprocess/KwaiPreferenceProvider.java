/*
 * Exposes named preference stores to other processes through a content provider. The first
 * onCreate builds one process-wide PreferenceManager2 and registers an in-memory store under
 * "transient", and every later call reads that shared instance. Each request URI is parsed into a
 * store name from its first path segment and an optional entry. Reads return a cursor built by
 * PreferenceCodec.toCursor, while writes change the store and then post a change notification.
 */
package com.velbeno.preferences.multiprocess;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class KwaiPreferenceProvider extends ContentProvider {

    private static final Object lock = new Object();
    private static PreferenceManager2 manager = null;

    @Override
    public boolean onCreate() {
        // The lock makes creation happen once per process even when several provider instances
        // start, and because manager is static all instances share the same stores.
        synchronized (lock) {
            if (manager == null) {
                PreferenceManager2 created = manager =
                        new PreferenceManager2(getContext(),
                                "KWAI_PROVIDER_AUTHORITY." + getContext().getPackageName());
                MemoryPreferences memory = new MemoryPreferences();
                created.stores.put("transient", memory);
            }
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        PreferenceManager2 current = manager;
        int match = current.matcher.match(uri);
        // The match codes are the ones registered in the PreferenceManager2 constructor: 65536 for
        // a two-segment path and 1048576 for a single store segment, and any other shape returns
        // null.
        if (match == 65536) {
            return "vnd.android.cursor.item/vnd." + current.authority + ".item";
        } else if (match == 1048576) {
            return "vnd.android.cursor.dir/vnd." + current.authority + ".dir";
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        PreferenceManager2 current = manager;
        if (values == null || values.size() == 0) {
            return null;
        }
        // ParsedUri throws IllegalArgumentException for a path with no segments or a malformed
        // entry part, and only the store name is used here.
        PreferenceManager2.ParsedUri parsed = current.new ParsedUri(uri);
        PreferenceManager2.PreferenceStore store = current.stores.get(parsed.storeName);
        if (store == null) {
            return null;
        }
        Map<String, Object> all = new HashMap<>(values.size());
        for (String key : values.keySet()) {
            all.put(key, values.get(key));
        }
        // Insert replaces the whole store content
        store.clear();
        store.putAll(all);
        // This notifies once on the request URI itself, not once per key as update does.
        current.notifyChanged(uri);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return manager.applyUpdate(uri, values);
    }

    @Override
    public Cursor query(
            Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        PreferenceManager2 current = manager;
        PreferenceManager2.ParsedUri parsed = current.new ParsedUri(uri);
        PreferenceManager2.PreferenceStore store = current.stores.get(parsed.storeName);
        if (store == null) {
            return null;
        }
        if (parsed.entry == null) {
            return PreferenceCodec.toCursor(store.getAll());
        }
        Map<String, ?> all = store.getAll();
        Map<String, Object> single = new HashMap<>(1);
        // A key absent from the store still yields one row, and because its value is null both the
        // type and value columns hold the delete marker text.
        single.put(parsed.entry.key, all.get(parsed.entry.key));
        return PreferenceCodec.toCursor(single);
    }
}
