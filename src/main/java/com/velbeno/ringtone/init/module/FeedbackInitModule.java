/*
 * Configures the feedback SDK during onCreate through a sequence of static a_2 calls. It passes
 * the error callback, a lambda returning null, the application with two empty strings, the
 * activity callback, a JSON object of extra data, styling values and the title bar height in
 * pixels.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.a_2;
import com.kwai.app.lifecycle.InitModule;
import com.solmetix.android.ringtone.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackInitModule extends InitModule {
	
	@Override
	public final void onCreate(Application application) {
		a_2.a(FeedbackErrorCallback.instance);
		
		a_2.a(() -> null);
		
		a_2.a(application, "", "");
		
		a_2.a(FeedbackActivityCallback.instance);
		// 附带给反馈的自定义数据
		JSONObject extraInfo = new JSONObject();
		try {
			extraInfo.put("loginTime", "");
			// A JSONException is only printed, and setup continues with whatever fields were
			// already added.
			extraInfo.put("visitPath", "登陆，关于，反馈");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		a_2.a(extraInfo);
		a_2.a("");
		a_2.a(R.drawable.ali_feedback_common_back_btn_bg);
		a_2.a(14.0F);
		// 设置标题栏高度
		a_2.b(application
				.getResources().getDimensionPixelSize(R.dimen.title_bar_height));
	}
	
	static void showErrorToast(Context context, String errMsg) {
		Toast.makeText(context, "ErrMsg is: " + errMsg, Toast.LENGTH_SHORT).show();
	}
	
	static void doNothing() {
	}
}
