// Stand-in for Android-PickerView's time picker builder (library not served by Maven Central).
// Colours are accepted but the platform wheels keep their own look.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
  public final Context context;
  public final OnTimeSelectListener selectListener;
  public CustomListener customListener;
  public int layoutRes;
  public ViewGroup decorView;
  public Calendar date = Calendar.getInstance();
  public boolean[] type = {true, true, true, false, false, false};
  public String[] labels = {"", "", "", "", "", ""};

  public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
    this.context = context;
    this.selectListener = listener;
  }

  public TimePickerBuilder setLayoutRes(int res, CustomListener listener) {
    layoutRes = res;
    customListener = listener;
    return this;
  }

  public TimePickerBuilder setDate(Calendar date) {
    this.date = date;
    return this;
  }

  public TimePickerBuilder setType(boolean[] type) {
    this.type = type;
    return this;
  }

  public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
    labels = new String[] {year, month, day, hours, mins, seconds};
    return this;
  }

  public TimePickerBuilder setTextColorCenter(int color) { return this; }

  public TimePickerBuilder setTextColorOut(int color) { return this; }

  public TimePickerBuilder setDividerColor(int color) { return this; }

  public TimePickerBuilder isCenterLabel(boolean centerLabel) { return this; }

  public TimePickerBuilder setDecorView(ViewGroup decorView) {
    this.decorView = decorView;
    return this;
  }

  public TimePickerView build() {
    return new TimePickerView(this);
  }
}
