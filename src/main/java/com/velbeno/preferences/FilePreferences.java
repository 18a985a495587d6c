package com.velbeno.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/** Preferences kept in the app's private XML file of the given name ("name.xml"). */
public final class FilePreferences implements SharedPreferences {
  private final SharedPreferences file;

  public FilePreferences(Context context, String fileName) {
    String name = fileName.endsWith(".xml")
        ? fileName.substring(0, fileName.length() - 4) : fileName;
    file = context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  @Override
  public Map<String, ?> getAll() {
    return file.getAll();
  }

  @Override
  public String getString(String key, String defValue) {
    return file.getString(key, defValue);
  }

  @Override
  public Set<String> getStringSet(String key, Set<String> defValues) {
    return file.getStringSet(key, defValues);
  }

  @Override
  public int getInt(String key, int defValue) {
    return file.getInt(key, defValue);
  }

  @Override
  public long getLong(String key, long defValue) {
    return file.getLong(key, defValue);
  }

  @Override
  public float getFloat(String key, float defValue) {
    return file.getFloat(key, defValue);
  }

  @Override
  public boolean getBoolean(String key, boolean defValue) {
    return file.getBoolean(key, defValue);
  }

  @Override
  public boolean contains(String key) {
    return file.contains(key);
  }

  @Override
  public Editor edit() {
    return file.edit();
  }

  @Override
  public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
    file.registerOnSharedPreferenceChangeListener(listener);
  }

  @Override
  public void unregisterOnSharedPreferenceChangeListener(
      OnSharedPreferenceChangeListener listener) {
    file.unregisterOnSharedPreferenceChangeListener(listener);
  }
}
