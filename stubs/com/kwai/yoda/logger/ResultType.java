// Stand-in for the Yoda web container SDK: outcomes of a page load or an offline-package step.
package com.kwai.yoda.logger;

public enum ResultType {
    SUCCESS, REMOVE, USER_CANCEL, NETWORK_ERROR
}
