/*
 * Reads and writes a fragment's argument Bundle through one helper per fragment, which get() keeps
 * in a weak map keyed by fragment. Every setter first makes sure a Bundle exists and then writes
 * into it. Parcelable and Serializable values are also put in an in-memory cache, and their
 * getters check the cache before the Bundle. Primitive and string getters read only the Bundle and
 * fall back to a default when it is absent. setResult and the result getters reuse the same
 * arguments under two fixed keys.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class FragmentArgumentsUtil<T extends Fragment> {

  public static final String RESULT_CODE = "outputResultCode";
  public static final String RESULT_DATA = "outputResultData";

  private static WeakHashMap<Fragment, FragmentArgumentsUtil> mUtilMap =
      new WeakHashMap<Fragment, FragmentArgumentsUtil>();

  /**
   * Each instance strongly references its fragment, so the instances are held weakly as well;
   * otherwise the weak keys could never be cleared.
   */
  private static WeakHashMap<Fragment, WeakReference<FragmentArgumentsUtil>> mUtilRefMap =
      new WeakHashMap<Fragment, WeakReference<FragmentArgumentsUtil>>();

  T mFragment;
  MemParamsCache cache = new MemParamsCache();

  private FragmentArgumentsUtil(@NonNull T fragment) {
    this.mFragment = fragment;
    ensureArguments();
  }

  /**
   * Returns the helper already registered for this fragment while its weak reference is still
   * live; otherwise it creates and registers a new one. A new helper starts with an empty cache,
   * so cached objects from a collected helper are not carried over, though values written to the
   * Bundle remain.
   */
  public static <T extends Fragment> FragmentArgumentsUtil<T> get(@NonNull T fragment) {
    WeakReference<FragmentArgumentsUtil> ref = mUtilRefMap.get(fragment);
    FragmentArgumentsUtil<T> helper = ref != null ? (FragmentArgumentsUtil<T>) ref.get() : null;
    if (helper != null) {
      return helper;
    }

    helper = new FragmentArgumentsUtil<T>(fragment);
    mUtilRefMap.put(fragment, new WeakReference<FragmentArgumentsUtil>(helper));
    return helper;
  }

  public FragmentArgumentsUtil<T> setArgument(String key, boolean value) {
    // Each setter calls ensureArguments and then checks for null again, because setArguments can
    // throw and leave the fragment without a Bundle; in that case the value is not written.
    ensureArguments();
    if (mFragment.getArguments() != null) {
      mFragment.getArguments().putBoolean(key, value);
    }
    return this;
  }

  public FragmentArgumentsUtil<T> setArgument(String key, int value) {
    ensureArguments();
    if (mFragment.getArguments() != null) {
      mFragment.getArguments().putInt(key, value);
    }
    return this;
  }

  public FragmentArgumentsUtil<T> setStringArrayListArgument(String key, ArrayList<String> value) {
    ensureArguments();
    if (mFragment.getArguments() != null) {
      mFragment.getArguments().putStringArrayList(key, value);
    }
    return this;
  }

  public FragmentArgumentsUtil<T> setParcelableArgument(String key, Parcelable value) {
    ensureArguments();
    // The value is cached even when no Bundle exists, so this helper can still return it.
    cache.put(key, value);
    if (mFragment.getArguments() != null) {
      mFragment.getArguments().putParcelable(key, value);
    }
    return this;
  }

  public FragmentArgumentsUtil<T> setArgument(String key, Serializable serializable) {
    ensureArguments();
    cache.put(key, serializable);
    if (mFragment.getArguments() != null) {
      mFragment.getArguments().putSerializable(key, serializable);
    }
    return this;
  }

  public <ARG extends Parcelable> ARG getParcelableArgument(String key) {
    return getParcelableArgument(key, null);
  }

  public <ARG extends Parcelable> ARG getParcelableArgument(String key, ARG defaultValue) {
    // A cached entry wins over the Bundle. The default is returned only when the Bundle is missing
    // or holds null for the key. For example, getParcelableArgument("k", d) with nothing cached
    // and no "k" in the Bundle returns d.
    Parcelable cached = (Parcelable) cache.get(key);
    if (cached != null) {
      return (ARG) cached;
    }

    if (mFragment.getArguments() == null) {
      return defaultValue;
    }

    Object value = mFragment.getArguments().get(key);
    return (ARG) (value != null ? value : defaultValue);
  }

  public <ARG extends Serializable> ARG getArgument(String key) {
    return getArgument(key, null);
  }

  public <ARG extends Serializable> ARG getArgument(String key, ARG defaultValue) {
    Serializable cached = (Serializable) cache.get(key);
    if (cached != null) {
      return (ARG) cached;
    }

    if (mFragment.getArguments() == null) {
      return defaultValue;
    }

    Object value = mFragment.getArguments().get(key);
    return (ARG) (value != null ? value : defaultValue);
  }

  public ArrayList<String> getStringArrayListArgument(String key) {
    // An empty list is returned only when there is no Bundle; a Bundle without the key yields null
    // from getStringArrayList.
    return mFragment.getArguments() == null ? new ArrayList<String>() :
        mFragment.getArguments().getStringArrayList(key);
  }

  public String getStringArgument(String key) {
    return getStringArgument(key, null);
  }

  public String getStringArgument(String key, String defaultValue) {
    if (mFragment.getArguments() != null) {
      String string = mFragment.getArguments().getString(key);
      if (string != null) {
        return string;
      }
    }
    return defaultValue;
  }

  public boolean getBoolArgument(String key) {
    // Without a default, the bool, int and long getters return false, 0 and 0L, the same values
    // Bundle gives for a missing key, so a missing Bundle and a missing key look alike.
    return mFragment.getArguments() == null ? false : mFragment.getArguments().getBoolean(key);
  }

  public boolean getBoolArgument(String key, boolean defaultValue) {
    return mFragment.getArguments() != null
        ? mFragment.getArguments().getBoolean(key, defaultValue) : defaultValue;
  }

  public int getIntArgument(String key) {
    return mFragment.getArguments() == null ? 0 : mFragment.getArguments().getInt(key);
  }

  public int getIntArgument(String key, int defaultValue) {
    return mFragment.getArguments() != null
        ? mFragment.getArguments().getInt(key, defaultValue) : defaultValue;
  }

  public long getLongArgument(String key) {
    return mFragment.getArguments() == null ? 0L : mFragment.getArguments().getLong(key);
  }

  public long getLongArgument(String key, long defaultValue) {
    return mFragment.getArguments() != null
        ? mFragment.getArguments().getLong(key, defaultValue) : defaultValue;
  }

  /**
   * The code goes in as an int argument and the data through the Serializable setter, so the data
   * is cached too; getResultCode reads 0 if no result was set.
   */
  public void setResult(int resultCode, Serializable data) {
    setArgument(RESULT_CODE, resultCode);
    setArgument(RESULT_DATA, data);
  }

  public int getResultCode() {
    return getIntArgument(RESULT_CODE);
  }

  public Serializable getResultData() {
    return (Serializable) getArgument(RESULT_DATA);
  }

  /**
   * Creates an empty Bundle only when none exists, leaving existing arguments untouched. Any
   * exception from setArguments is printed and swallowed, so callers must not assume a Bundle
   * afterwards.
   */
  private void ensureArguments() {
    try {
      if (mFragment.getArguments() == null) {
        mFragment.setArguments(new Bundle());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
