// Stands in for the Kwai ShareKit SDK's app-supplied configuration: where a share image's file is.
package com.kwai.middleware.sharekit.api;

import com.kwai.middleware.sharekit.model.ShareImage;

import java.io.File;
import java.util.Map;

public interface ShareConfig {
  File getImageFile(ShareImage shareImage, Map<String, Object> extra);
}
