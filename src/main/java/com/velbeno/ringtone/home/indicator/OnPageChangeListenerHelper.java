package com.velbeno.ringtone.home.indicator;

import android.support.v4.view.ViewPager;

/**
 * Abstract and implements no listener methods, so subclasses must supply all three.
 */
public abstract class OnPageChangeListenerHelper implements ViewPager.OnPageChangeListener {

    private final String tag = "OnPageChange";

}
