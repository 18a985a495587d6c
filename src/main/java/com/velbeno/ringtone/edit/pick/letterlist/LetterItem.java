/*
 * Pairs a display name and a payload with the index letter they are grouped under, and orders
 * items by that letter.
 */
package com.velbeno.ringtone.edit.pick.letterlist;

import java.util.Comparator;

public final class LetterItem<T> {
  public String letter;
  public String name;
  public T value;

  static final class LetterComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
      LetterItem o1L = (LetterItem) o1;
      LetterItem o2L = (LetterItem) o2;
      boolean o1IsHash = o1L.letter.equals("#");
      boolean o2IsHash = o2L.letter.equals("#");
      // When exactly one side is "#", that side goes first, so "#" against "A" gives -1. When both
      // or neither are "#", plain string order applies, and two "#" give 0.
      if (o1IsHash ^ o2IsHash) {
        return o1IsHash ? -1 : 1;
      }
      return o1L.letter.compareTo(o2L.letter);
    }
  }
}
