/*
 * Singleton of the SDK interface b whose a(Activity) calls an empty static method, so calls have
 * no effect.
 */
package com.velbeno.ringtone.init.module;

import android.app.Activity;

import com.alibaba.sdk.android.feedback.impl.b;

final class FeedbackActivityCallback implements b {
	
	static final b instance = new FeedbackActivityCallback();
	
	private FeedbackActivityCallback() {
	}
	
	@Override
	public final void a(Activity activity) {
		FeedbackInitModule.doNothing();
	}
}
