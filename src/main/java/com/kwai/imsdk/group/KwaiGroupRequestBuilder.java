/*
 * Holds the kinds of group request: create, delete or update.
 */
package com.kwai.imsdk.group;

public final class KwaiGroupRequestBuilder{

    public enum GroupRequestType {
        CREATE,
        DELETE,
        UPDATE,
    }
}
