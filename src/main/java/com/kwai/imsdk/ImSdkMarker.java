/*
 * Declares an empty interface with no methods to implement.
 */
package com.kwai.imsdk;

public interface ImSdkMarker {
}
