// Stand-in for the Yoda web container SDK: the page's error view and toasts.
package com.kwai.yoda.interfaces;

import com.kwai.yoda.model.ToastParams;

public interface PageStatusHandler {
    void showErrorPage();

    void showToast(ToastParams toastParams);
}
