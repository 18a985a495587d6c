// Stands in for the round-cap variant of materialprogressbar's indeterminate circular drawable
// (not in the published 1.4.2 library): the library drawable with round stroke ends.
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Paint;

public class RoundCapIndeterminateCircularProgressDrawable extends IndeterminateCircularProgressDrawable {
  public RoundCapIndeterminateCircularProgressDrawable(Context context) {
    super(context);
  }

  @Override
  protected void onPreparePaint(Paint paint) {
    super.onPreparePaint(paint);
    paint.setStrokeCap(Paint.Cap.ROUND);
  }
}
