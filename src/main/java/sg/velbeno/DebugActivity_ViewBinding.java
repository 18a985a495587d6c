/*
 * Sets the three view fields of DebugActivity by looking each view up by id in the given source
 * view. The required-view lookups fail when an id is missing or has the wrong type. unbind nulls
 * those fields again and can succeed only once per binding.
 */
package sg.velbeno;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmetix.android.ringtone.R;

public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;

  @UiThread
  public DebugActivity_ViewBinding(DebugActivity target, View source) {
    this.target = target;

    target.mEnvSpinner = Utils.findRequiredViewAsType(source, R.id.env_spinner, "field 'mEnvSpinner'", Spinner.class);
    target.testViewUrlBtn = Utils.findRequiredView(source, R.id.testViewUrlBtn, "field 'testViewUrlBtn'");
    target.testViewUrl = Utils.findRequiredViewAsType(source, R.id.testViewUrl, "field 'testViewUrl'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugActivity target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets a repeated unbind be detected.
    this.target = null;

    target.mEnvSpinner = null;
    target.testViewUrlBtn = null;
    target.testViewUrl = null;
  }
}
