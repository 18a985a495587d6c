/*
 * Holds a source's length, an offset and a MIME type, fixed at construction.
 */
package com.velbeno.video.proxy.source;

public class SourceInfo {
  public final long length;
  public final long offset;
  public final String mime;

  public SourceInfo(long length, long offset, String mime) {
    this.length = length;
    this.offset = offset;
    this.mime = mime;
  }
}
