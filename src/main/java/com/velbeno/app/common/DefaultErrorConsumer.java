package com.velbeno.app.common;

import android.content.Context;

/** Same as {@link ErrorConsumer}. */
public class DefaultErrorConsumer extends ErrorConsumer {
  public DefaultErrorConsumer() {
    super();
  }

  public DefaultErrorConsumer(Context context) {
    super(context);
  }
}
