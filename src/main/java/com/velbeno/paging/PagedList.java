/*
 * Contract for a list filled page by page: listeners observe its state, refresh and loadMore start
 * loads, and getItems returns the models loaded so far.
 */
package com.velbeno.paging;

import java.util.List;

public interface PagedList<PAGE, MODEL> {
    // listener
    void addListener(PageListener listener);

    void removeListener(PageListener listener);

    // status
    boolean isLoading();

    boolean hasMore();

    // action
    void refresh();

    void loadMore();

    // data
    List<MODEL> getItems();
}
