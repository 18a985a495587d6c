// Stands in for the Kwai comment SDK's paged item: the key a pager de-duplicates items by.
package com.kwai.middleware.imp.internal;

public interface PageCursorHolder<K> {
  K getUniqueKey();
}
