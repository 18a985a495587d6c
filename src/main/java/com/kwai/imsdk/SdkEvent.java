package com.kwai.imsdk;

/** An event of the IM session that SessionListener.onEvent reports (for example a lost login). */
public class SdkEvent {
}
