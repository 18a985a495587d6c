package com.velbeno.ringtone.init.module;

import android.app.Application;

import com.image.core.ImageConfig;
import com.kwai.app.lifecycle.InitModule;

public final class ImageInitModule extends InitModule {
	private static ImageConfig imageConfig;
	
	@Override
	public final void onCreate(Application application) {
		// Reading the instance forces its class to be initialized.
		imageConfig = ImageConfig.INSTANCE;
	}
}
