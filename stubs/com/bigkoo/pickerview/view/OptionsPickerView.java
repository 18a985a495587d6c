// Stand-in for Android-PickerView's two-level options picker (library not served by Maven Central).
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
  private final OptionsPickerBuilder options;
  private final NumberPicker first;
  private final NumberPicker second;
  private List<T> items1 = Collections.emptyList();
  private List<List<T>> items2 = Collections.emptyList();

  public OptionsPickerView(OptionsPickerBuilder options) {
    super(options.context, options.decorView, options.layoutRes, options.customListener);
    this.options = options;
    first = addWheel();
    second = addWheel();
    first.setOnValueChangedListener((picker, oldVal, newVal) -> {
      fill(second, newVal < items2.size() ? items2.get(newVal) : null, 0);
      if (options.changeListener != null) options.changeListener.onOptionsSelectChanged(newVal);
    });
  }

  public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
    items1 = options1Items;
    items2 = options2Items;
    fill(first, items1, options.option1);
    fill(second, options.option1 < items2.size() ? items2.get(options.option1) : null, options.option2);
  }

  /** Selects option1 on the first wheel and the first entry of its second-level list. */
  public void setSelectOptions(int option1) {
    fill(first, items1, option1);
    fill(second, option1 < items2.size() ? items2.get(option1) : null, 0);
  }

  /** Hands the current wheel positions to the select listener. */
  public void returnData() {
    if (options.selectListener != null) {
      options.selectListener.onOptionsSelect(first.getValue(), second.getValue());
    }
  }

  private static <T> void fill(NumberPicker wheel, List<T> items, int selected) {
    int count = items == null ? 0 : items.size();
    String[] labels = new String[Math.max(count, 1)];
    labels[0] = "";
    for (int i = 0; i < count; i++) {
      T item = items.get(i);
      labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }
    wheel.setDisplayedValues(null);
    wheel.setMinValue(0);
    wheel.setMaxValue(labels.length - 1);
    wheel.setDisplayedValues(labels);
    wheel.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
  }
}
