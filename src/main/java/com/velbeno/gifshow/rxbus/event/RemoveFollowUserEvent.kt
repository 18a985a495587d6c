/*
 * Serializable event with no state, identified purely by its class.
 */
package com.velbeno.gifshow.rxbus.event

import java.io.Serializable

class RemoveFollowUserEvent : Serializable
