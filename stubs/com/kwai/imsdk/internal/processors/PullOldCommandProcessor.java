// Stand-in for the IM SDK's processor of pulled older messages (com.kwai.imsdk.internal.processors.PullOldCommandProcessor):
// the answer carries its messages the way a push does, so they are stored the same way.
package com.kwai.imsdk.internal.processors;

public class PullOldCommandProcessor extends PushCommandProcessor {
}
