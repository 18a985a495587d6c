/*
 * Declares an empty marker type with no members.
 */
package com.velbeno.download;

public interface DownloadMarker {
}
