/*
 * Subclasses the support-library FileProvider without changes, giving it a separate class name.
 */
package com.velbeno.bugly;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
    // does nothing
}
