/*
 * Contract for a response that carries a list of items and a has-more flag.
 */
package com.kwai.retrofit.response;

import java.util.List;

public interface ListResponse<MODEL> {

    List<MODEL> getItems();

    boolean hasMore();
}
