// Stand-in for Android-PickerView's base picker (library not served by Maven Central): the custom
// layout with a row of platform NumberPicker wheels, shown by adding it to the decor view.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;

public class BasePickerView {
  final Context context;
  private final ViewGroup decorView;
  private final View rootView;
  final LinearLayout wheels;
  private OnDismissListener onDismissListener;

  BasePickerView(Context context, ViewGroup decorView, int layoutRes, CustomListener customListener) {
    this.context = context;
    this.decorView = decorView;
    wheels = new LinearLayout(context);
    wheels.setOrientation(LinearLayout.HORIZONTAL);
    if (layoutRes != 0) {
      rootView = LayoutInflater.from(context).inflate(layoutRes, decorView, false);
      if (customListener != null) customListener.customLayout(rootView);
      if (rootView instanceof ViewGroup) ((ViewGroup) rootView).addView(wheels);
    } else {
      rootView = wheels;
    }
    rootView.setClickable(true);
  }

  NumberPicker addWheel() {
    NumberPicker wheel = new NumberPicker(context);
    wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    return wheel;
  }

  public void setOnDismissListener(OnDismissListener listener) {
    onDismissListener = listener;
  }

  public void show() {
    if (rootView.getParent() == null && decorView != null) decorView.addView(rootView);
  }

  public void dismiss() {
    if (rootView.getParent() == null) return;
    ((ViewGroup) rootView.getParent()).removeView(rootView);
    if (onDismissListener != null) onDismissListener.onDismiss();
  }
}
