/*
 * An empty serializable event class: it carries no fields, so its type alone is the message.
 */
package com.velbeno.gifshow.rxbus.event

import java.io.Serializable

class DraftListChangedEvent : Serializable
