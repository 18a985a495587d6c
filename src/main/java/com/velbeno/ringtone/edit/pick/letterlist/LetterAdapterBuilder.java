/*
 * Collects a view factory and a binder, then sorts a list of letter items and wraps it in a
 * LetterSortedAdapter, which it keeps for later lookups.
 */
package com.velbeno.ringtone.edit.pick.letterlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.Collections;
import java.util.List;

public final class LetterAdapterBuilder<T> {
  /**
   * LetterSortedList's letter bar listener reads this field to find positions, so it is only
   * usable after buildAdapter has run.
   */
  LetterSortedAdapter adapter;
  io.reactivex.functions.BiFunction<ViewGroup, Integer, View> viewFactory;
  io.reactivex.functions.BiConsumer<LetterItem<T>, View> viewBinder;
  List<LetterItem<T>> items;
  List<LetterItem<T>> sectionItems;
  String query;


  public final ListAdapter buildAdapter(List<LetterItem<T>> items) {
    this.query = null;
    this.sectionItems = null;
    this.items = items;
    try {
      // Sorts the caller's own list in place, with "#" first. If sorting throws, for example on a
      // null letter, the trace is printed and the adapter still gets the list in its current
      // order.
      Collections.sort(items, new LetterItem.LetterComparator());
    } catch (Throwable e) {
      e.printStackTrace();
    }
    adapter = new LetterSortedAdapter<T>(this.items, viewFactory, viewBinder);
    return adapter;
  }
}
