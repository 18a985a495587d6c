/*
 * Debug screen for choosing which API host the app talks to, and for opening a typed URL in the
 * app's own webview. onCreate binds the views through the generated DebugActivity_ViewBinding,
 * then attaches WebViewClickListener. Each onResume rebuilds the spinner from the online_apis
 * string array and preselects the host currently held in ApiUrls.apiHost. Picking an entry stores
 * the mode and host in PreferenceHelper, switches the ApiUrls environment and resets all three
 * ApiServices clients.
 */
package sg.velbeno;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velbeno.ringtone.PreferenceHelper;
import com.solmetix.android.ringtone.R;
import com.velbeno.app.common.BaseActivity;
import com.velbeno.ringtone.api.ApiServices;
import com.velbeno.ringtone.api.ApiHosts;
import com.velbeno.ringtone.api.ApiUrls;

import java.util.Arrays;

public class DebugActivity extends BaseActivity {
    @BindView(R.id.env_spinner)
    Spinner mEnvSpinner;

    boolean initialized;
    @BindView(R.id.testViewUrlBtn)
    View testViewUrlBtn;
    @BindView(R.id.testViewUrl)
    TextView testViewUrl;

    /**
     * ButterKnife.bind must run before testViewUrlBtn is used, since the bound fields are null
     * until then.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_debug);
        ButterKnife.bind(this);
        initialized = true;
        testViewUrlBtn.setOnClickListener(new WebViewClickListener(this));
    }

    String[] apis;
    ArrayAdapter<String> adapter;

    /**
     * The array and adapter are rebuilt on every resume, not only once in onCreate.
     */
    @Override public void onResume() {
        super.onResume();
        PreferenceHelper appPreferences = PreferenceHelper.INSTANCE;
        apis = getResources().getStringArray(R.array.online_apis);
        adapter = new ArrayAdapter<>(this, R.layout.item_spinner, apis);
        appPreferences.getBoolean("debugMode");
        mEnvSpinner.setAdapter(adapter);
        // indexOf returns -1 when the current host is not one of the array entries.
        mEnvSpinner.setSelection(Arrays.asList(apis).indexOf(ApiUrls.apiHost));
        mEnvSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String debugHost = adapter.getItem(position);
                // A host counts as the debug environment only if it contains "test.".
                boolean isDebugMode = debugHost.contains("test.");
                // A non-test choice leaves any previously stored debugHost untouched.
                if (isDebugMode) {
                    appPreferences.put("debugHost", debugHost);
                }
                appPreferences.put("debugMode", Boolean.valueOf(isDebugMode));
                // The environment is switched first, then each of the three services is reset.
                ApiUrls.switchEnvironment(isDebugMode);
                ApiServices.INSTANCE.resetApiService();
                ApiServices.INSTANCE.resetIdApiService();
                ApiServices.INSTANCE.resetPushApiService();
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
