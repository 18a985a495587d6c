/*
 * Loadable means a non-null source with at least one item and hasMore true; a null source gives
 * false.
 */
package com.kwai.loadmore;

import com.velbeno.page.list.FeedItemControlView;

public final class LoadStates {
  public static boolean isLoadable(FeedItemControlView source) {
    if (source != null) {
      source.getItems();
      return !source.getItems().isEmpty() && source.hasMore();
    }
    return false;
  }
}
