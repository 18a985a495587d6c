/*
 * Handles deep-link launches whose scheme is the package name plus ".novel" or "yuemeng". It opens
 * the reader at the query's url value when present, else the default reader, then finishes at
 * once.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;

import com.fenneLin.utils.CommonUtils;
import com.fenneLin.utils.StringUtils2;
import com.fenneLin.views.YmConfig;

public class SchemeActivity extends Activity {
	
	private void handleScheme()
	{
		String action = getIntent().getScheme();
		
		String targetAction = getPackageName()+".novel";
		if(targetAction.equalsIgnoreCase(action)||"yuemeng".equalsIgnoreCase(action))
		{
			String json = CommonUtils.decodeUrl(getIntent().getData().getEncodedQuery()).getString("url");
			if(StringUtils2.isNotBlank(json))
				YmConfig.openReader(json);
			else
				YmConfig.openReader();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleScheme();
		finish();
	}
}
