/*
 * Fills in the custom header of the area picker's layout. It sets the title to the area string
 * resource and wires the cancel and finish buttons to listeners bound to the same picker instance,
 * so both act on that picker's pickerView.
 */
package com.velbeno.ringtone.widget;

import android.view.View;
import android.widget.TextView;

import com.solmetix.android.ringtone.R;
import com.velbeno.utility.ResourceUtils;

final class AreaLayoutListener implements com.bigkoo.pickerview.listener.CustomListener {
  private final AreaPicker picker;

  AreaLayoutListener(AreaPicker picker) {
    this.picker = picker;
  }

  @Override
  public final void customLayout(View v) {
    final AreaPicker instance = picker;
    ((TextView) v.findViewById(android.support.v4.R.id.title)).setText(ResourceUtils.getString(com.solmetix.android.ringtone.R.string.area));
    v.findViewById(R.id.cancel).setOnClickListener(new AreaCancelListener(instance));
    v.findViewById(R.id.finish).setOnClickListener(new AreaFinishListener(instance));
  }
}
