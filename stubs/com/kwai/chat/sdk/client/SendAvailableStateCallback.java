// Stand-in for the Kwai IM signal SDK's base callback (com.kwai.chat.sdk.client.SendAvailableStateCallback).
package com.kwai.chat.sdk.client;

public abstract class SendAvailableStateCallback implements SendAvailableStateListener {
}
