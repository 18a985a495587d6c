/*
 * Receives callbacks from the WeChat SDK. onCreate hands the launching intent to a newly created
 * IWXAPI, which calls back onReq or onResp on this activity. Each response is passed to
 * WeChatShareBridge before the activity closes.
 */
package com.solmetix.android.ringtone.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velbeno.ringtone.share.wechat.WeChatShareBridge;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception from creating the API or handling the intent is only printed, and finish
		// is not called on this path.
		try {
			IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only get-message and show-message requests close the activity; any other request type leaves
	 * it open.
	 */
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			finish();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			finish();
			break;
		}
	}

	@Override
	public void onResp(BaseResp pResp) {
		// Any Throwable from the bridge is ignored, and the finally block still closes the
		// activity.
		try {
			WeChatShareBridge.dispatchResponse(pResp);
		} catch (Throwable e) {
		} finally {
			finish();
		}
	}

}
