/*
 * Records in a private flag whether instance state has been saved. The flag is true after
 * onCreate, onStart and onResume, and false after onSaveInstanceState.
 */
package com.solmetix.ringtone.callshow.incall;

import android.app.Activity;
import android.os.Bundle;

public abstract class TransactionSafeActivity extends Activity {

    private boolean stateSafe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateSafe = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stateSafe = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSafe = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after super, so the flag turns false only once the state bundle has been written.
        stateSafe = false;
    }

}
