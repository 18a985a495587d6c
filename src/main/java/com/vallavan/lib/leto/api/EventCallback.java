/*
 * Base callback that stores an event name and callback id at construction and returns them;
 * subclasses supply onResult.
 */
package com.vallavan.lib.leto.api;

import com.vallavan.lib.leto.interfaces.IApiCallback;

public abstract class EventCallback implements IApiCallback {
	private String event;
	private String callbackId;

	public EventCallback(String event, String callbackId) {
		this.event = event;
		this.callbackId = callbackId;
	}

	@Override
	public String getEvent() {
		return this.event;
	}

	@Override
	public String getCallbackId() {
		return this.callbackId;
	}
}
