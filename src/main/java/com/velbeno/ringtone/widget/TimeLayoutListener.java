/*
 * Sets up the shared custom picker layout for time selection. It clears the title text and wires
 * the cancel and finish buttons to listeners for this time picker. The title id comes from the
 * support library's R, while the button ids come from the app's R.
 */
package com.velbeno.ringtone.widget;

import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

final class TimeLayoutListener implements com.bigkoo.pickerview.listener.CustomListener {
  private final TimePicker picker;

  TimeLayoutListener(TimePicker picker) {
    this.picker = picker;
  }

  @Override
  public final void customLayout(View v) {
    final TimePicker instance = picker;
    ((TextView) v.findViewById(R.id.title)).setText("");
    v.findViewById(com.solmetix.android.ringtone.R.id.cancel).setOnClickListener(new TimeCancelListener(instance));
    v.findViewById(com.solmetix.android.ringtone.R.id.finish).setOnClickListener(new TimeFinishListener(instance));
  }
}
