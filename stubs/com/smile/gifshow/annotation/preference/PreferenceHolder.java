// Stands in for the preference-annotation library's holder of the default preferences provider.
package com.smile.gifshow.annotation.preference;

public final class PreferenceHolder {
  /** The default SharedPreferences, as the provider set in PreferenceContext gives them. */
  public static final PreferenceProvider DEFAULT = () -> PreferenceContext.provider.get();
}
