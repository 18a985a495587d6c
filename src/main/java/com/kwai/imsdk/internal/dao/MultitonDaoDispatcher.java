/*
 * Keeps one DAO per subbiz in the inherited mMultiton map and creates it through the subclass's
 * create method the first time a subbiz is seen after getStringOrMain. Cached DAOs go through
 * switchUserIfChanged before they are returned; newly created ones are returned directly.
 */
package com.kwai.imsdk.internal.dao;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.kwai.middleware.bizbase.BizDispatcher;

public abstract class MultitonDaoDispatcher<V extends BaseDao> extends BizDispatcher {
  @Override
  protected Object createInstance(String subbiz) {
    return getOrCreate(subbiz);
  }

  @SuppressWarnings("unchecked")
  @NonNull @Override
  public Object get(@Nullable String subbiz) {
    subbiz = getStringOrMain(subbiz);
    if (mMultiton.containsKey(subbiz)) {
      return getExisting(subbiz);
    } else {
      return getOrCreate(subbiz);
    }
  }

  @SuppressWarnings("unchecked")
  private V getOrCreate(String subbiz) {
    if (Build.VERSION.SDK_INT >= 24) {
      return (V) mMultiton.computeIfAbsent(subbiz, k -> create((String) k));
    } else if (!mMultiton.containsKey(subbiz)) {
      // double-checked creation for platforms without computeIfAbsent
      synchronized (mMultiton) {
        if (!mMultiton.containsKey(subbiz)) {
          V dao = (V) create(subbiz);
          mMultiton.put(subbiz, dao);
          return dao;
        }
      }
    }
    // This is reached when the key already existed or another thread created the DAO while this
    // one waited for the lock.
    return getExisting(subbiz);
  }

  @SuppressWarnings("unchecked")
  private V getExisting(String subbiz) {
    V dao = (V) mMultiton.get(subbiz);
    dao.switchUserIfChanged();
    return dao;
  }
}
