package com.kwai.imsdk.internal.dataobj;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.kwai.chat.components.db.DbEntity;

/**
 * One row of the key-value table: key, value and the type the row belongs to.
 */
public class KvtDataObj implements DbEntity {
    private String key;
    private String value;
    private int type;

    public KvtDataObj(String key, String value, int type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public KvtDataObj(ContentValues values) {
        updateByContentValues(values);
    }

    public KvtDataObj(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        updateByContentValues(values);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        cv.put("type", type);
        return cv;
    }

    @Override
    public void updateByContentValues(ContentValues cv) {
        if (cv == null) return;
        if (cv.containsKey("key")) key = cv.getAsString("key");
        if (cv.containsKey("value")) value = cv.getAsString("value");
        if (cv.containsKey("type")) {
            Integer t = cv.getAsInteger("type");
            type = t == null ? 0 : t;
        }
    }
}
