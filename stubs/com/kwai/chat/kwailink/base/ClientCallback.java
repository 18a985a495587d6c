// Stand-in for the KwaiLink SDK's client callback (com.kwai.chat.kwailink.base.ClientCallback).
package com.kwai.chat.kwailink.base;

public class ClientCallback {
}
