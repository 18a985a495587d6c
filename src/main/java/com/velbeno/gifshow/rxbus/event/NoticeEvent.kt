/*
 * Empty event class, so subscribers can react only to its type.
 */
package com.velbeno.gifshow.rxbus.event

class NoticeEvent
