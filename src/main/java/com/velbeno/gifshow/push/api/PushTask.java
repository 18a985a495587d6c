/*
 * A single-method unit of work, run through execute, that takes no arguments and returns nothing.
 */
package com.velbeno.gifshow.push.api;

public interface PushTask {
  void execute();
}
