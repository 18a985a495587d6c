/*
 * Contract for any object that can hand back a support-library Fragment.
 */
package com.velbeno.mvvm;

import android.support.v4.app.Fragment;

public interface FragmentProvider {
    Fragment getFragment();
}
