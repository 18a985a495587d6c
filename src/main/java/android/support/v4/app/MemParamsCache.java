package android.support.v4.app;

import java.util.HashMap;
import java.util.Map;

/** Fragment arguments kept in memory (values that need not or cannot go into the Bundle). */
public class MemParamsCache {
  private final Map<String, Object> values = new HashMap<>();

  public void put(String key, Object value) {
    values.put(key, value);
  }

  @SuppressWarnings("unchecked")
  public <T> T get(String key) {
    return (T) values.get(key);
  }

  public void remove(String key) {
    values.remove(key);
  }

  /** Takes over every value of {@code other}, if there is one. */
  public void copy(MemParamsCache other) {
    if (other != null) {
      values.putAll(other.values);
    }
  }

  public void clear() {
    values.clear();
  }
}
