/*
 * Declares an empty, non-final base class with no fields or methods.
 */
package com.kwai.player.debuginfo;

public class DebugInfoBase {
}
