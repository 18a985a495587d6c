// Stand-in for Android-PickerView's options picker builder (library not served by Maven Central).
// Text size, colours and spacing are accepted but the platform wheels keep their own look.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
  public final Context context;
  public final OnOptionsSelectListener selectListener;
  public OnOptionsSelectChangeListener changeListener;
  public CustomListener customListener;
  public int layoutRes;
  public ViewGroup decorView;
  public int option1;
  public int option2;

  public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
    this.context = context;
    this.selectListener = listener;
  }

  public OptionsPickerBuilder setLayoutRes(int res, CustomListener listener) {
    layoutRes = res;
    customListener = listener;
    return this;
  }

  public OptionsPickerBuilder setContentTextSize(int size) { return this; }

  public OptionsPickerBuilder setTextColorCenter(int color) { return this; }

  public OptionsPickerBuilder setTextColorOut(int color) { return this; }

  public OptionsPickerBuilder setDividerColor(int color) { return this; }

  public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) { return this; }

  public OptionsPickerBuilder isCenterLabel(boolean centerLabel) { return this; }

  public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
    this.decorView = decorView;
    return this;
  }

  public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
    this.option1 = option1;
    this.option2 = option2;
    return this;
  }

  public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
    changeListener = listener;
    return this;
  }

  public <T> OptionsPickerView<T> build() {
    return new OptionsPickerView<>(this);
  }
}
