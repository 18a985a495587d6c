/*
 * Interface mapping an origin URL string to a generated file name.
 */
package com.velbeno.video.proxy.storage;

public interface FileNameGenerator {
  String generate(String originUrl);
}
