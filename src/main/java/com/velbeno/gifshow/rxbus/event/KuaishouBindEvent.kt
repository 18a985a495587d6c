package com.velbeno.gifshow.rxbus.event

/** Posted when the Kuaishou account has been bound to the signed-in user. */
class KuaishouBindEvent
