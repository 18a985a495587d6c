package com.velbeno.gifshow.push.api;

/** Marker for the app's listener of push events, handed over through PushInitializer. */
public interface PushEventListener {}
