package com.velbeno.app.activity;

/** Another name of {@link ResultCallback}. */
public interface ActivityResultListener extends ResultCallback {
}
