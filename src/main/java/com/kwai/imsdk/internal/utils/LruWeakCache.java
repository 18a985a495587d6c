/*
 * Two-level cache: a small access-ordered map holds the five most recently used entries, and
 * entries it evicts move into a WeakHashMap, from which get can promote them back. Every public
 * method is synchronized on the cache, so both maps change together.
 */
package com.kwai.imsdk.internal.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/*
 * LRU缓存与WeakHashMap的组合，LRU淘汰的数据会放入WeakHashMap中，在被GC前仍可取回
 */
public final class LruWeakCache<K, V> {
  final Map<K, V> lruMap;
  final Map<K, V> weakMap;


  public LruWeakCache() {
    this.weakMap = new WeakHashMap<>();
    // removeEldestEntry runs after each insert; when a sixth key arrives, the least recently used
    // one is copied into weakMap and dropped from lruMap.
    this.lruMap = new LinkedHashMap<K, V>(6, 1, true) {  //按访问顺序排列，最多保留5条
      @Override
      protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        if (size() > 5) {
          weakMap.put(eldest.getKey(), eldest.getValue());
          return true;
        }
        return false;
      }
    };
  }

  public synchronized final V get(K key) {
    V value = lruMap.get(key);
    if (null != value) {
      return value;
    }
    // WeakHashMap drops an entry once its key is no longer strongly reachable elsewhere, so this
    // lookup can miss a key that was once cached; a hit moves the entry back into lruMap, which
    // may push another entry out to weakMap.
    value = weakMap.get(key);
    if (null != value) {
      weakMap.remove(key);
      lruMap.put(key, value);
    }
    return value;
  }

  public synchronized final void put(K key, V value) {
    // Removing the weak copy first keeps each key in at most one of the two maps.
    weakMap.remove(key);
    lruMap.put(key, value);
  }

  public synchronized final void remove(K key) {
    weakMap.remove(key);
    lruMap.remove(key);
  }


  public synchronized final void clear() {
    weakMap.clear();
    lruMap.clear();
  }

}
