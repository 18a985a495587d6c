/*
 * Holds the named stores behind the provider together with the rules for reading request URIs and
 * applying writes. The constructor fixes the authority and registers two path shapes with a
 * UriMatcher. ParsedUri splits a request path into a store name and, for three or four segments, a
 * typed entry. applyUpdate writes either that single entry or every key in ContentValues into the
 * chosen store, then posts change notifications through the context's ContentResolver. Stores are
 * plugged in by adding them to the stores map before requests arrive.
 */
package com.velbeno.preferences.multiprocess;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PreferenceManager2 {

    private Context context;
    private Uri baseUri;
    String authority;
    UriMatcher matcher;
    /**
     * Because this is a ConcurrentHashMap, lookups from several threads need no extra locking, and
     * a null name or store cannot be put here.
     */
    final Map<String, PreferenceStore> stores = new ConcurrentHashMap<>();
    PreferenceCodec codec = new PreferenceCodec();

    public PreferenceManager2(Context context, String authority) {
        this.context = context;
        this.authority = authority;
        baseUri = Uri.parse("content://" + authority);
        // The value -1 is what match returns when no pattern fits.
        matcher = new UriMatcher(-1);
        matcher.addURI(authority, "*/*", 65536);
        matcher.addURI(authority, "*", 1048576);
    }

    public final int applyUpdate(Uri source, ContentValues contentValues) {
        ParsedUri pu = new ParsedUri(source);
        PreferenceStore store = stores.get(pu.storeName);
        if (store == null) {
            return 0;
        }
        // A path of the form store/key/type[/value] takes priority over any ContentValues, which
        // are then ignored.
        if (pu.entry != null) {
            boolean updated = true;
            if (pu.entry.isDelete()) {
                // remove returning false for an absent key means no notification is sent and 0 is
                // returned.
                updated = store.remove(pu.entry.key);
            } else {
                // The result of put is ignored, so a put always counts as one change.
                store.put(pu.entry.key, pu.entry.value);
            }
            if (updated) {
                notifyChanged(source);
            }
            return updated ? 1 : 0;
        } else if (contentValues != null && contentValues.size() != 0) {
            int size = contentValues.size();
            List<PreferenceCodec.PreferenceEntry> updates = new ArrayList<>(contentValues.size());
            int updated = 0;
            try {
                for (PreferenceCodec.PreferenceEntry entry : PreferenceCodec
                        .toEntries(contentValues)) {
                    if (entry.isDelete()) {
                        // Deletes of absent keys are neither counted nor notified.
                        if (store.remove(entry.key)) {
                            updated++;
                            updates.add(entry);
                        }
                    } else {
                        store.put(entry.key, entry.value);
                        updates.add(entry);
                        updated++;
                    }
                }
            } catch (Throwable e) {
                throw e;
            }
            // Notifications go out only after all writes, one per changed key. For a null delete
            // value the URI ends in key/-[[delete]]-/-[[delete]]-, because both typeOf and
            // stringify map null to the marker.
            for (PreferenceCodec.PreferenceEntry entry : updates) {
                notifyChanged(
                        PreferenceCodec.buildEntryUri(source, entry.key, entry.value)
                );
            }
            return updated;
        } else {
            return 0;
        }
    }

    final void notifyChanged(Uri tag) {
        try {
            // Any failure from the resolver is dropped, so a completed write keeps its result.
            context.getContentResolver().notifyChange(tag, null);
        } catch (Exception e) {

        }
    }

    final class ParsedUri {

        String storeName;
        PreferenceCodec.PreferenceEntry entry;

        ParsedUri(Uri uri) {
            List<String> pathSegments = uri.getPathSegments();
            final int pathSegSize = pathSegments.size();
            if (pathSegSize <= 0) {
                throw new IllegalArgumentException("Malformed uri");
            }
            storeName = pathSegments.get(0);
            if (pathSegSize > 1) {
                PreferenceCodec.PreferenceEntry e = null;
                boolean success = false;
                if (uri != null) {
                    final PreferenceCodec.PreferenceEntry entry = new PreferenceCodec
                            .PreferenceEntry();
                    if (uri != null) {

                        List<String> tokens = uri.getPathSegments();
                        int size = tokens.size();
                        // Three segments carry only the key and type and leave the value null,
                        // while any other count above one yields no entry and the constructor
                        // throws.
                        if (size == 4 || size == 3) {
                            entry.key = tokens.get(1);
                            entry.type = tokens.get(2);
                            if (size == 4) {
                                Object parsed = tokens.get(3);
                                // Parse errors such as NumberFormatException from bad number text
                                // propagate out of the constructor.
                                switch (entry.type) {
                                    case "integer":
                                        parsed = Integer.parseInt((String) parsed);
                                        break;
                                    case "boolean":
                                        parsed = Boolean.parseBoolean((String) parsed);
                                        break;
                                    case "long":
                                        parsed = Long.parseLong((String) parsed);
                                        break;
                                    case "float":
                                        parsed = Float.parseFloat((String) parsed);
                                        break;
                                    case "string":
                                        // A string carrying the delete marker means removal
                                        if ("-[[delete]]-".equals(parsed)) {
                                            parsed = null;
                                        }
                                        break;
                                    default:
                                        // Unknown types, including the delete marker, give a null
                                        // value, and isDelete then depends on the type text alone.
                                        parsed = null;
                                }
                                entry.value = parsed;
                            }
                            success = true;
                        }
                    }
                    if (success) {
                        e = entry;
                    }
                }
                this.entry = e;
                if (this.entry == null) {
                    throw new IllegalArgumentException("Malformed uri");
                }
            }
        }
    }

    /**
     * applyUpdate counts a remove only when it returns true and ignores the result of put, insert
     * calls clear followed by putAll, and query reads getAll.
     */
    public interface PreferenceStore {

        Map<String, ?> getAll();

        boolean put(String key, Object value);

        int putAll(Map<String, Object> kv);

        boolean remove(String key);

        void clear();
    }
}
