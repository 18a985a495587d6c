// Stand-in for the Yoda web container SDK: the views around the page (error view, toasts).
package com.kwai.yoda.interfaces;

public interface ViewComponentManager extends PageStatusHandler {
}
