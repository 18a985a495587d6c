/*
 * Singleton of the SDK interface a_2 that FeedbackInitModule registers; each a(Context, String,
 * ErrorCode) call shows the message as a short toast and ignores the error code.
 */
package com.velbeno.ringtone.init.module;

import android.content.Context;

import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.a_2;

final class FeedbackErrorCallback implements a_2 {
	
	static final a_2 instance = new FeedbackErrorCallback();
	
	private FeedbackErrorCallback() {
	}
	
	@Override
	public final void a(Context context, String errMsg, ErrorCode errorCode) {
		FeedbackInitModule.showErrorToast(context, errMsg);
	}
}
