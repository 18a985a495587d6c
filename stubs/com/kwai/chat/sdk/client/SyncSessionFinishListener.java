// Stand-in for the Kwai IM signal SDK's session sync listener (com.kwai.chat.sdk.client.SyncSessionFinishListener).
package com.kwai.chat.sdk.client;

public interface SyncSessionFinishListener {
}
