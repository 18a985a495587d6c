/*
 * A list response that also exposes a cursor string.
 */
package com.kwai.retrofit.response;

public interface CursorResponse<MODEL> extends ListResponse<MODEL> {

    String getCursor();
}
