package com.kwai.weakset;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * WeakSetMultimap - 弱引用的集合映射类
 */

public final class WeakSetMultimap<T> {
  /**
   * 监听者，key-set类型结构，其中set内容包含弱引用所指向的值
   */
  protected WeakHashMap<Object, Set<Object>> listeners = new WeakHashMap<>();

  /**
   * 放置监听者
   * @param key key
   * @param listener 监听者
   * @return this
   */
  public synchronized WeakSetMultimap<T> put(Object key, T listener) {
    // put in key
    if (listeners.get(key) == null) {
      // Keys are held weakly by WeakHashMap, so a key's whole set goes away once the key is
      // collected. Values are stored through weak references.
      listeners.put(key, new LinkedHashSet<>());
    }
    // put listener of key in
    listeners.get(key).add(new WeakReference<>(listener));
    return this;
  }

  /**
   * 移除监听者
   * @param key 监听者的key
   * @param listener 干掉他
   * @return this
   */
  public synchronized WeakSetMultimap<T> remove(Object key, T listener) {
    // 获取key对应的集合
    Set<Object> listenerSet = listeners.get(key);
    if (listenerSet != null) {
      // A copy is iterated so entries can be removed from listenerSet inside the loop. Matching is
      // by identity (==), both for plain entries and for WeakReference targets.
      for (Object reference : new ArrayList<>(listenerSet)) {
        // 如果是弱引用时，通过弱引用获取到引用指向的对象
        if (reference instanceof WeakReference) {
          // 对象和我们传入的listener相等的话，就移除他
          if (((WeakReference) reference).get() == listener) {
            listenerSet.remove(reference);
          }
        } else if (reference == listener) {
          // remove holding listener
          listenerSet.remove(reference);
        }
      }
    }
    return this;
  }

  /**
   * 通过key操作获取所有值对象
   * @param key 监听者key
   * @return 所有还没被虚拟机gc的引用对象
   */
  @NonNull
  private synchronized Set<T> valuesOf(@NonNull Object key) {
    // LinkedHashSet keeps insertion order and drops a listener stored both directly and through a
    // reference.
    Set<T> values = new LinkedHashSet<>();
    // 获取弱引用指向的对象
    Set<Object> listenerSet = listeners.get(key);
    if (listenerSet != null) {
      // 对监听者进行遍历
      for (Object reference : listenerSet) {
        // 非弱引用和弱引用所指向的对象
        if (reference instanceof WeakReference) {
          Object listener = ((WeakReference) reference).get();
          // Cleared references are skipped on read but stay in the stored set.
          if (listener != null) {
            values.add((T) listener);
          }
        } else {
          values.add((T) reference);
        }
      }
    }
    return values;
  }

  /**
   * 获取所有值
   *
   * @return 所有key下的值
   */
  @NonNull
  public synchronized Set<T> allValues() {
    // Values from every key are merged, and a listener stored under two keys appears once.
    // valuesOf takes the same lock re-entrantly.
    Set<T> values = new LinkedHashSet<>();
    // 遍历key
    for (Object key : listeners.keySet()) {
      // 获取key对应所有值
      values.addAll(valuesOf(key));
    }
    return values;
  }

  /**
   * 移除key及其下所有的值
   * @param key key
   * @return this
   */
  public synchronized WeakSetMultimap<T> removeAll(Object key) {
    // Drops the key and every value under it.
    listeners.remove(key);
    return this;
  }
}
