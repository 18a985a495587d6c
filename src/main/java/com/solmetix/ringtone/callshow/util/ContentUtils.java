/*
 * Reads the first row behind a content URI into ContentValues, letting a ValueFilter veto single
 * columns. It also pulls a numeric id from a URI's last segment and closes cursors while ignoring
 * errors. copyCursorToValues opens its own cursor and closes it through closeQuietly once the copy
 * is done.
 */
package com.solmetix.ringtone.callshow.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class ContentUtils {
    /**
     * Returning false for every column vetoes nothing, so passing this filter copies the same
     * columns as passing null.
     */
    private static final ValueFilter EMPTY_FILTER = new ValueFilter() {
        @Override
        public boolean accept(String key, int type, Object value, ContentValues cv) {
            return false;
        }
    };

    public static String getIdFromUri(Uri uri) {
        if (uri == null) {
            return "";
        }
        long id = -1;
        try {
            id = ContentUris.parseId(uri);
        } catch (Exception e) {

        }
        return id == -1 ? "" : String.valueOf(id);
    }

    /**
     * Only the first row is copied; null cells and unknown column types are skipped, and keys
     * already in cv are overwritten. A filter returning true drops that column, so accept means
     * reject here, and the filter also gets cv so it can see what was copied so far.
     */
    public static void copyCursorToValues(
            ContentResolver res, Uri uri, ContentValues cv, ValueFilter filter) {
        if (res == null || uri == null || cv == null) return;
        Cursor c = res.query(uri, null, null, null, null);
        if (c == null) return;
        if (c.moveToFirst()) {
            String[] columns = c.getColumnNames();
            for (int i = 0; i < columns.length; i++) {
                String name = columns[i];
                if (c.isNull(i)) {
                    continue;
                }
                switch (c.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        long intValue = c.getLong(i);
                        if (filter == null || !filter.accept(name, Cursor.FIELD_TYPE_INTEGER, intValue, cv)) {
                            cv.put(name, intValue);
                        }
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        float floatValue = c.getFloat(i);
                        if (filter == null || !filter.accept(name, Cursor.FIELD_TYPE_FLOAT, floatValue, cv)) {
                            cv.put(name, floatValue);
                        }
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        String str = c.getString(i);
                        if (filter == null || !filter.accept(name, Cursor.FIELD_TYPE_STRING, str, cv)) {
                            cv.put(name, str);
                        }
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        byte[] bytes = c.getBlob(i);
                        if (filter == null || !filter.accept(name, Cursor.FIELD_TYPE_BLOB, bytes, cv)) {
                            cv.put(name, bytes);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        closeQuietly(c);
    }

    public static void closeQuietly(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {

            }
        }
    }

    public interface ValueFilter {
        public boolean accept(String key, int type, Object value, ContentValues cv);
    }
}
