package com.velbeno.gifshow;

/** A download listener that ignores every callback but low storage; override what is needed. */
public class DownloadListenerAdapter extends KwaiDownloadListener {}
