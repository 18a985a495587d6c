package sg.velbeno;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.net.URLEncoder;

final class WebViewClickListener implements View.OnClickListener {
  private final DebugActivity activity;

  WebViewClickListener(DebugActivity debugActivity) {
    this.activity = debugActivity;
  }

  @Override public final void onClick(View view) {
    DebugActivity debugActivity = this.activity;
    // Encoding keeps characters such as & or ? in the typed URL from splitting the outer query.
    final String encode = URLEncoder.encode(debugActivity.testViewUrl.getText().toString());
    debugActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rt://rt.app/webview?url=" + encode)));
    debugActivity.finish();
  }
}
