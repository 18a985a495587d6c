// Stand-in for DBFlow's entry point (DBFlow is not served). All models live in one SQLite
// database, "dbflow.db"; each model class gets a table made from its fields (see ModelTable).
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FlowManager {
  private static Context context;
  private static SQLiteOpenHelper helper;
  private static final DatabaseDefinition database = new DatabaseDefinition();

  private FlowManager() {}

  public static synchronized void init(FlowConfig config) {
    context = config.context;
  }

  public static synchronized void init(Context ctx) {
    context = ctx.getApplicationContext();
  }

  public static Context getContext() {
    if (context == null) {
      throw new IllegalStateException("FlowManager.init has not been called");
    }
    return context;
  }

  public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
    return database;
  }

  /** The database, opened on first use. */
  public static synchronized SQLiteDatabase getWritableDatabase() {
    if (helper == null) {
      helper = new SQLiteOpenHelper(getContext(), "dbflow.db", null, 1) {
        @Override
        public void onCreate(SQLiteDatabase db) {}

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
      };
    }
    return helper.getWritableDatabase();
  }
}
