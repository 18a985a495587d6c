/*
 * Combines a ListView, a vertical letter bar and a text view that shows the letter under the
 * user's finger. setData sorts the items and installs a fresh adapter. While the user drags on the
 * bar, the overlay shows the letter and the list jumps to the first item with it; on release the
 * overlay is hidden. The bar listener reads the adapter through adapterBuilder, so setData has to
 * run before the bar is touched.
 */
package com.velbeno.ringtone.edit.pick.letterlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbeno.gifshow.design.drawable.DesignDrawables2;
import com.velbeno.ringtone.edit.AppResources;

import java.util.List;

public class LetterSortedList extends FrameLayout {

  ListView listView;

  TextView selectedLetterView;
  private ListLetterBar letterBar;

  LetterAdapterBuilder adapterBuilder;

  public LetterSortedList(final Context context) {
    super(context);
    try {
      init(context);
    } catch (Exception e) {
    }
  }

  public LetterSortedList(final Context context, AttributeSet attrs) {
    super(context, attrs);
    try {
      init(context);
    } catch (Exception e) {
    }
  }

  public LetterSortedList(final Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    try {
      init(context);
    } catch (Exception e) {
    }
  }

  public ListView getListView() {
    return listView;
  }

  public synchronized final <T> void setData(List<LetterItem<T>> data,
      io.reactivex.functions.BiFunction<ViewGroup, Integer, View> viewFactory,
      io.reactivex.functions.BiConsumer<LetterItem<T>, View> viewBinder) {
    // Each call makes a new builder and adapter, which replace the ones the bar listener reads.
    adapterBuilder = new LetterAdapterBuilder<T>();
    adapterBuilder.viewFactory = viewFactory;
    adapterBuilder.viewBinder = viewBinder;
    listView.setAdapter(adapterBuilder.buildAdapter(data));
  }

  private void init(Context context) {
    // Inflates the layout into this view, so the three children looked up below exist only after
    // this call.
    LayoutInflater.from(context).inflate(AppResources.layout.letter_sorted_list, this, true);
    letterBar = (ListLetterBar) this.findViewById(AppResources.id.letters_bar);
    selectedLetterView = (TextView) this.findViewById(AppResources.id.selected_letter_tv);
    listView = (ListView) this.findViewById(AppResources.id.list);
    listView.setDivider(DesignDrawables2.colorDrawable(AppResources.color.design_color_e2e2e2, 0));
    letterBar.setOnLetterChangedListener(new ListLetterBar.OnLetterChangedListener() {
      @Override
      public final void onLetterChanged(String letter) {
        // The bar sends null on release or cancel, which hides the overlay.
        if (TextUtils.isEmpty(letter)) {
          selectedLetterView.setVisibility(View.INVISIBLE);
        } else {
          selectedLetterView.setText(letter);
          selectedLetterView.setVisibility(View.VISIBLE);
          // The letter's first char doubles as the section code, so "C" looks up 67. A result of
          // -1 means no item starts with that letter, and the list stays where it is.
          int position = adapterBuilder.adapter.getPositionForSection(letter.charAt(0));
          if (position != -1) {
            listView.setSelection(position);
          }
        }
      }
    });
  }
}
