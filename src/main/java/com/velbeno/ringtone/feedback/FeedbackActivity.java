/*
 * Activity that hosts the FeedbackAPI feedback fragment. onCreate stores itself in the static
 * FeedbackAPI.feedbackActivity and adds the fragment once the init callback runs. onDestroy clears
 * both the fragment and the activity from FeedbackAPI.
 */
package com.velbeno.ringtone.feedback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.solmetix.android.ringtone.R;
import com.velbeno.app.common.BaseActivity;

public class FeedbackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        FeedbackAPI.feedbackActivity = this;

        // The transaction and fragment are obtained now but committed only inside the callback, so
        // nothing is shown until the callback runs.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = FeedbackAPI.getFeedbackFragment();

        FeedbackAPI.initFeedbackFragment(() -> {
            transaction.replace(android.support.design.R.id.content, fragment);
            transaction.commit();
            return null;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FeedbackAPI.cleanFeedbackFragment();
        FeedbackAPI.cleanActivity();
    }
}
