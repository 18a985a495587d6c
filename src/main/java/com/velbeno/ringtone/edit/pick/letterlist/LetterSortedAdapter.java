/*
 * Presents a sorted list of letter items to a ListView and lets callers jump to the first item for
 * a letter. Views come from the supplied factory and are filled by the binder. A section is
 * identified by the character code of an item's letter, not by an index into a section array, so
 * getSections supplies no array.
 */
package com.velbeno.ringtone.edit.pick.letterlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.velbeno.utility.StringUtil;

import java.util.List;

final class LetterSortedAdapter<T> extends BaseAdapter implements SectionIndexer {
  private final io.reactivex.functions.BiFunction<ViewGroup, Integer, View> viewFactory;
  private final io.reactivex.functions.BiConsumer<LetterItem<T>, View> viewBinder;
  private List<LetterItem<T>> items;

  LetterSortedAdapter(final List<LetterItem<T>> items,
      io.reactivex.functions.BiFunction<ViewGroup, Integer, View> viewFactory,
      io.reactivex.functions.BiConsumer<LetterItem<T>, View> viewBinder) {
    this.items = items;
    this.viewFactory = viewFactory;
    this.viewBinder = viewBinder;
  }

  @Override
  public final int getCount() {
    // A null list counts as empty, and getItem returns null for it or for any out-of-range
    // position.
    return items == null ? 0 : items.size();
  }

  @Override
  public final Object getItem(int position) {
    return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // A recycled view is reused, and the factory runs only when the list hands none back. The
    // binder runs on every call, so it must overwrite everything a reused view may still show.
    try {
      if (convertView == null) {
        convertView = viewFactory.apply(parent, position);
      }
      viewBinder.accept(items.get(position), convertView);
      return convertView;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return convertView;
  }

  @Override
  public final int getSectionForPosition(int position) {
    // Returns the first letter's char code, for example 65 for "A", which is the same value
    // getPositionForSection compares against.
    return items.get(position).letter.charAt(0);
  }

  @Override
  public final int getPositionForSection(int sectionIndex) {
    // Scans linearly for the first item whose letter starts with that code. With letters #, A, A,
    // B and section 'B' (66) the result is 3; with no match it is -1.
    for (int i = 0; i < getCount(); i++) {
      String l = StringUtil.emptyIfNull(items.get(i).letter);
      char firstChar = l.charAt(0);
      if (firstChar == sectionIndex) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final Object[] getSections() {
    return null;
  }
}
