/*
 * Subclass that overrides nothing, so all three inherited hooks stay no-ops.
 */
package com.kwai.player.debuginfo;

public final class EmptyDebugInfoHolder extends DebugInfoHolder {}
