package com.velbeno.download;

import com.velbeno.gifshow.KwaiDownloadListener;

/** A listener that ignores every callback but low storage; subclasses override what they need. */
public class SimpleDownloadListener extends KwaiDownloadListener {}
