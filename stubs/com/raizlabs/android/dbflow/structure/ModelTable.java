// Part of the DBFlow stand-in (DBFlow is not served): maps a model class onto a SQLite table.
// The table is named after the class; every non-static, non-transient field declared below
// BaseModel (or in the class itself) of a simple type is a column named after the field. A field
// "id" is the primary key; a zero or null id is left to SQLite, which assigns the next one.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ModelTable {
  private static final Map<Class<?>, ModelTable> tables = new HashMap<>();

  public final String name;
  private final Class<?> type;
  private final List<Field> columns = new ArrayList<>();
  private Field primaryKey;
  private boolean created;

  private ModelTable(Class<?> type) {
    this.type = type;
    name = type.getSimpleName();
    for (Class<?> c = type; c != null && c != BaseModel.class && c != Object.class;
        c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        int mod = field.getModifiers();
        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(field) == null) {
          continue;
        }
        field.setAccessible(true);
        columns.add(field);
        if (field.getName().equals("id") && primaryKey == null) {
          primaryKey = field;
        }
      }
    }
  }

  public static synchronized ModelTable of(Class<?> type) {
    ModelTable table = tables.get(type);
    if (table == null) {
      table = new ModelTable(type);
      tables.put(type, table);
    }
    return table;
  }

  private static String sqlType(Field field) {
    Class<?> t = field.getType();
    if (t == String.class) {
      return "TEXT";
    }
    if (t == long.class || t == Long.class || t == int.class || t == Integer.class
        || t == boolean.class || t == Boolean.class || t == short.class || t == Short.class) {
      return "INTEGER";
    }
    if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
      return "REAL";
    }
    return null;
  }

  /** The database, with this table created if it is not there yet. */
  public synchronized SQLiteDatabase database() {
    SQLiteDatabase db = FlowManager.getWritableDatabase();
    if (!created) {
      StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(name).append("`(");
      for (int i = 0; i < columns.size(); i++) {
        Field f = columns.get(i);
        sql.append(i == 0 ? "" : ", ").append('`').append(f.getName()).append("` ")
            .append(sqlType(f));
        if (f == primaryKey) {
          sql.append(" PRIMARY KEY AUTOINCREMENT");
        }
      }
      db.execSQL(sql.append(')').toString());
      created = true;
    }
    return db;
  }

  private Object keyOf(Object model) {
    try {
      Object key = primaryKey == null ? null : primaryKey.get(model);
      return key instanceof Number && ((Number) key).longValue() == 0 ? null : key;
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Inserts or replaces the row; a new row's id is written back into the model. */
  boolean save(SQLiteDatabase db, Object model) {
    ContentValues values = new ContentValues();
    try {
      for (Field f : columns) {
        Object v = f.get(model);
        if (f == primaryKey && keyOf(model) == null) {
          continue;
        }
        if (v == null) {
          values.putNull(f.getName());
        } else if (v instanceof Boolean) {
          values.put(f.getName(), (Boolean) v ? 1 : 0);
        } else if (v instanceof Number) {
          if (v instanceof Double || v instanceof Float) {
            values.put(f.getName(), ((Number) v).doubleValue());
          } else {
            values.put(f.getName(), ((Number) v).longValue());
          }
        } else {
          values.put(f.getName(), v.toString());
        }
      }
      long rowId = db.insertWithOnConflict("`" + name + "`", null, values,
          SQLiteDatabase.CONFLICT_REPLACE);
      if (rowId != -1 && primaryKey != null && keyOf(model) == null) {
        setNumber(primaryKey, model, rowId);
      }
      return rowId != -1;
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  boolean delete(SQLiteDatabase db, Object model) {
    Object key = keyOf(model);
    if (key == null) {
      return false;
    }
    return db.delete("`" + name + "`", "`id` = ?", new String[] {String.valueOf(key)}) > 0;
  }

  boolean exists(SQLiteDatabase db, Object model) {
    Object key = keyOf(model);
    if (key == null) {
      return false;
    }
    try (Cursor c = db.rawQuery("SELECT 1 FROM `" + name + "` WHERE `id` = ?",
        new String[] {String.valueOf(key)})) {
      return c.moveToFirst();
    }
  }

  /** Builds a model from the cursor's current row. */
  public Object load(Cursor cursor) {
    try {
      java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
      ctor.setAccessible(true);
      Object model = ctor.newInstance();
      for (Field f : columns) {
        int i = cursor.getColumnIndex(f.getName());
        if (i < 0) {
          continue;
        }
        Class<?> t = f.getType();
        if (cursor.isNull(i)) {
          if (!t.isPrimitive()) {
            f.set(model, null);
          }
        } else if (t == String.class) {
          f.set(model, cursor.getString(i));
        } else if (t == boolean.class || t == Boolean.class) {
          f.set(model, cursor.getLong(i) != 0);
        } else if (t == double.class || t == Double.class) {
          f.set(model, cursor.getDouble(i));
        } else if (t == float.class || t == Float.class) {
          f.set(model, (float) cursor.getDouble(i));
        } else {
          setNumber(f, model, cursor.getLong(i));
        }
      }
      return model;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void setNumber(Field f, Object model, long value) throws IllegalAccessException {
    Class<?> t = f.getType();
    if (t == int.class || t == Integer.class) {
      f.set(model, (int) value);
    } else if (t == short.class || t == Short.class) {
      f.set(model, (short) value);
    } else {
      f.set(model, value);
    }
  }
}
