/*
 * Subclass of FileProvider that adds nothing to it.
 */
package com.kwai.log.biz.bugly;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
