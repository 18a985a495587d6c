/*
 * Configures the FeedbackAPI SDK at startup. It installs error, leave and activity callbacks,
 * initialises the SDK with the application and empty keys, and attaches a small JSON object of
 * extra app info. It then clears the default contact, hides the album and voice options, and sizes
 * the SDK title bar from the app's own dimension resource.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.kwai.app.lifecycle.InitModule;
import com.solmetix.android.ringtone.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackModule extends InitModule {
    @Override
    public final void onCreate(Application application) {
        // Every SDK error is shown to the user as a short toast carrying the raw message text.
        FeedbackAPI.addErrorCallback((context, s) -> Toast.makeText(context, "ErrMsg is: " + s, Toast.LENGTH_SHORT).show());
        FeedbackAPI.addLeaveCallback(() -> null);
        FeedbackAPI.init(application, "", "");
        FeedbackAPI.setActivityCallback(() -> {
        });
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("loginTime", "");
            jSONObject.put("visitPath", "\u767b\u9646\uff0c\u5173\u4e8e\uff0c\u53cd\u9988");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(jSONObject);
        FeedbackAPI.setDefaultUserContactInfo("");
        FeedbackAPI.hideAlbum();
        FeedbackAPI.hideVoice();
        // The dimension resource is converted to whole pixels for the current screen density.
        FeedbackAPI.setTitleBarHeight(application.getResources().getDimensionPixelSize(R.dimen.title_bar_height));
    }
}
