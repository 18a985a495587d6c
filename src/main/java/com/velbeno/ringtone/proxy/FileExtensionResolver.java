/*
 * SourceFactory that always appends a dot plus an extension to a URL.
 */
package com.velbeno.ringtone.proxy;

import com.velbeno.utility.StringUtils;
import com.velbeno.video.proxy.file.SourceFactory;

public final class FileExtensionResolver implements SourceFactory {
    @Override
    public final String appendExtension(String url) {
        String extension;
        int extensionIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // Only an extension of at most four characters after the last slash is kept. For example,
        // .../a.mp3 becomes .../a.mp3.mp3, while .../a or .../a.mp3?x=1 gets .aac.
        if (extensionIndex == -1 || extensionIndex <= slashIndex || extensionIndex + 2 + 4 <= url.length()) {
            extension = "";
        } else {
            extension = url.substring(extensionIndex + 1, url.length());
        }
        return url + '.' + (StringUtils.isEmpty(extension) ? "aac" : extension);
    }
}
