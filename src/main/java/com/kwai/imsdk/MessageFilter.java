/*
 * Deprecated predicate deciding whether a given message is accepted.
 */
package com.kwai.imsdk;

import com.kwai.imsdk.msg.BaseMsg;

@Deprecated()
public interface MessageFilter {

    boolean matches(BaseMsg message);
}
