// Stands in for the preference-annotation library's provider of the default SharedPreferences.
package com.smile.gifshow.annotation.preference;

public interface PreferenceProvider {
  Object get();
}
