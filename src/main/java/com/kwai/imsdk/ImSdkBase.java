/*
 * Declares an empty abstract class for other classes to extend.
 */
package com.kwai.imsdk;

public abstract class ImSdkBase {
}
