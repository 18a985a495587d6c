// Stand-in for the Yoda web container SDK: status bar requests coming from the page (JSON params).
package com.kwai.yoda.interfaces;

public interface StatusBarHandler {
    void setStatusBarStyle(String jsonStr);
}
