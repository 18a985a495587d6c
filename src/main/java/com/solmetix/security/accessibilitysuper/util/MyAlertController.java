/*
 * Holds a ListView subclass whose two constructors pass straight to ListView and which adds a
 * package-private enabled flag that starts as true.
 */
package com.solmetix.security.accessibilitysuper.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public final class MyAlertController {
    public static class RecycleListView extends ListView {
        boolean enabled = true;

        public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
