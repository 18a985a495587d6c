/*
 * Wraps any object to be played together with its URI, duration and display name. Equality and
 * hashing depend only on the wrapped object.
 */
package com.kwai.app.component.music;

import java.io.Serializable;
import java.util.Objects;

public class PlayableItem<T> implements Serializable {
    public String uri;
    public long duration;
    public String name;

    public T realItem;


    public PlayableItem(T item) {
        this.realItem = item;
    }

    public PlayableItem() {
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(realItem);
    }

    @Override
    public boolean equals(Object obj) {
        if(null==obj)
            return false;
        // Two items with the same realItem are equal even when their uri, name or duration differ,
        // and two items whose realItem is null are also equal. Any other type falls through to
        // Object identity, which cannot match because obj is not a PlayableItem, so the result is
        // false.
        if(obj instanceof PlayableItem)
            return Objects.equals(realItem,((PlayableItem) obj).realItem);
        return super.equals(obj);
    }
}
