// Stand-in for the Yoda web container SDK: the status bar as the container and the bridge drive it.
package com.kwai.yoda.interfaces;

public interface StatusBarManager {
    void setStatusBar(String params);
}
