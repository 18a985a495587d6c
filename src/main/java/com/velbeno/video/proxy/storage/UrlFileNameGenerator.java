package com.velbeno.video.proxy.storage;

import android.text.TextUtils;

import com.velbeno.utility.HashUtils;

public class UrlFileNameGenerator implements FileNameGenerator {
  public UrlFileNameGenerator() {
  }

  @Override
  public String generate(String url) {
    String extension = this.extractExtension(url);
    // A URL without a short extension gets mp4, so every generated name has an extension.
    if (TextUtils.isEmpty(extension)) {
      extension = "mp4";
    }

    String fileName = HashUtils.hash(url);
    if (!TextUtils.isEmpty(extension)) {
      fileName = fileName + "." + extension;
    }

    return fileName;
  }

  // Takes the text after the last '.' in the last path segment, if it is short enough to be an extension.
  private String extractExtension(String url) {
    // 46 and 47 are the character codes of '.' and '/'.
    int dotIndex = url.lastIndexOf(46);
    int slashIndex = url.lastIndexOf(47);
    // Accepts up to four characters after the dot. Example: "a/b.mp4" has its dot at 3 and length
    // 7, and 3+6 > 7, so "mp4" is returned.
    return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + 4 > url.length() ? url.substring(dotIndex + 1, url.length()) : "";
  }
}
