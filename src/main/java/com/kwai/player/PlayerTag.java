/*
 * Declares an empty interface with no methods, usable as a marker type.
 */
package com.kwai.player;

public interface PlayerTag {}
