/*
 * Stores each cache key's content length and MIME type in one SQLite table. get reads the first
 * row for the key and returns null if there is none. put reads first, then updates the matching
 * rows or inserts a new one. Offsets are not stored, so every SourceInfo returned has offset 0.
 */
package com.velbeno.video.proxy.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velbeno.utility.NullChecks;
import com.velbeno.video.proxy.source.SourceInfo;

public class SourceInfoDatabase extends SQLiteOpenHelper implements SourceInfoStorage {
  private static final String[] COLUMNS = new String[]{"_id", "cacheKey", "length", "mime"};

  public SourceInfoDatabase(Context context) {
    // With a null cursor factory the default cursors are used; SQLiteOpenHelper opens the database
    // only on the first getReadableDatabase or getWritableDatabase call.
    super(context, "AndroidVideoCache.db", (SQLiteDatabase.CursorFactory) null, 1);
    NullChecks.checkNotNull(context);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    NullChecks.checkNotNull(db);
    // The column order here differs from COLUMNS, which does not matter because rows are read by
    // column name through getColumnIndexOrThrow.
    db.execSQL("CREATE TABLE SourceInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,cacheKey TEXT NOT NULL,mime TEXT,length INTEGER);");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  @Override
  public SourceInfo get(String cacheKey) {
    NullChecks.checkNotNull(cacheKey);
    SourceInfo result = null;
    Cursor cursor = null;

    try {
      // The key is bound as a selection argument, so its text is never parsed as SQL.
      cursor = this.getReadableDatabase().query("SourceInfo", COLUMNS, "cacheKey=?", new String[]{cacheKey}, (String)null, (String)null, (String)null);
      if (cursor != null && cursor.moveToFirst()) {
        result = this.readSourceInfo(cursor);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }

    return result;
  }

  @Override
  public void put(String cacheKey, SourceInfo sourceInfo) {
    NullChecks.checkAllNotNull(cacheKey, sourceInfo);
    boolean exist = this.get(cacheKey) != null;
    ContentValues values = this.toContentValues(cacheKey, sourceInfo);
    if (exist) {
      // The update matches by key, so if several rows share a key, all of them are changed.
      this.getWritableDatabase().update("SourceInfo", values, "cacheKey=?", new String[]{cacheKey});
    } else {
      this.getWritableDatabase().insert("SourceInfo", (String)null, values);
    }

  }

  @Override
  public void release() {
    // Closes the helper's open database.
    this.close();
  }

  private SourceInfo readSourceInfo(Cursor cursor) {
    SourceInfo sourceInfo = new SourceInfo(cursor.getLong(cursor.getColumnIndexOrThrow("length")), 0L, cursor.getString(cursor.getColumnIndexOrThrow("mime")));
    return sourceInfo;
  }

  private ContentValues toContentValues(String cacheKey, SourceInfo sourceInfo) {
    ContentValues values = new ContentValues();
    values.put("cacheKey", cacheKey);
    values.put("length", sourceInfo.length);
    values.put("mime", sourceInfo.mime);
    return values;
  }
}
