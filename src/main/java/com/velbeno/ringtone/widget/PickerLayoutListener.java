/*
 * Sets up the picker's custom layout: a birthday title plus cancel and finish buttons whose
 * listeners share this helper.
 */
package com.velbeno.ringtone.widget;

import android.view.View;
import android.widget.TextView;

import com.solmetix.android.ringtone.R;
import com.velbeno.utility.ResourceUtils;

final class PickerLayoutListener implements com.bigkoo.pickerview.listener.CustomListener {
  private final DatePickerHelper helper;

  PickerLayoutListener(DatePickerHelper helper) {
    this.helper = helper;
  }

  @Override
  public final void customLayout(View v) {
    DatePickerHelper helper = this.helper;
    ((TextView) v.findViewById(android.support.v4.R.id.title)).setText(ResourceUtils.getString(R.string.birthday));
    View cancel = v.findViewById(R.id.cancel);
    cancel.setOnClickListener(new CancelClickListener(helper));
    View finish = v.findViewById(R.id.finish);
    finish.setOnClickListener(new FinishClickListener(helper));
  }
}
