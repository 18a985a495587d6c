/*
 * Converts preference values to and from their URI and cursor forms. Each value is described by a
 * type tag (integer, long, float, boolean or string) and by its String.valueOf text, with the text
 * "-[[delete]]-" standing for removal. buildEntryUri encodes a key as path segments that
 * PreferenceManager2.ParsedUri decodes, toCursor turns a map into key/type/value rows, and
 * toEntries turns ContentValues into entries for applyUpdate.
 */
package com.velbeno.preferences.multiprocess;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PreferenceCodec {

    static final String[] columns = new String[]{"key", "type", "value"};

    /**
     * For example, key count with value 5 on a base ending in store s gives a path ending
     * s/count/integer/5. Text longer than 1000 characters, or any exception while building, drops
     * the value segment and keeps only the key and type.
     */
    public static Uri buildEntryUri(Uri base, String key, Object value) {
        try {
            String v = stringify(value);
            if (v != null && v.length() > 1000) {
                return base.buildUpon().appendPath(key)
                        .appendPath(typeOf(value)).build();
            } else {
                return base.buildUpon().appendPath(key).appendPath(typeOf(value)).appendPath(v)
                        .build();
            }
        } catch (Throwable e) {
            return base.buildUpon().appendPath(key)
                    .appendPath(typeOf(value)).build();
        }
    }

    private static String typeOf(Object value) {
        if (value == null) {
            return "-[[delete]]-";
        } else if (value instanceof Integer) {
            return "integer";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Float) {
            return "float";
        } else if (value instanceof Boolean) {
            return "boolean";
        } else if (value instanceof String) {
            if ("-[[delete]]-".equals(value)) {
                return "-[[delete]]-";
            } else {
                return "string";
            }
        } else {
            // Any other class, such as Double or byte[], is tagged as a delete, so applyUpdate
            // removes that key instead of storing it.
            return "-[[delete]]-";
        }
    }

    private static String stringify(Object value) {
        if (value == null) {
            return "-[[delete]]-";
        }
        return String.valueOf(value);
    }

    public static Cursor toCursor(Map<String, ?> values) {
        MatrixCursor matrixCursor = new MatrixCursor(columns, values.size());
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            final String type = typeOf(value);
            // All three columns are strings, and a null value writes the marker text into both
            // type and value.
            matrixCursor.newRow().add(key).add(type).add(stringify(value));
        }
        return matrixCursor;
    }

    public static List<PreferenceEntry> toEntries(ContentValues contentValues) {
        List<PreferenceEntry> changes = new ArrayList<>();
        if (contentValues == null || contentValues.size() == 0) {
            return changes;
        }
        for (String key : contentValues.keySet()) {
            Object preferenceValue = contentValues.get(key);
            PreferenceEntry entry = new PreferenceEntry();
            entry.key = key;
            entry.type = typeOf(preferenceValue);
            entry.value = preferenceValue;
            changes.add(entry);
        }
        return changes;
    }

    public static final class PreferenceEntry {
        String type;
        Object value;
        String key;

        /**
         * This is true both for null values and for unsupported classes, since typeOf maps each of
         * them to the marker.
         */
        public final boolean isDelete() {
            return "-[[delete]]-".equals(type);
        }
    }

}
