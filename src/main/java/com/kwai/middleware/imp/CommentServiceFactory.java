/*
 * Builds the CommentService a CommentClient uses for one business id.
 */
package com.kwai.middleware.imp;

import android.support.annotation.NonNull;

public interface CommentServiceFactory {

    @NonNull
    CommentService create(String bizId);
}
