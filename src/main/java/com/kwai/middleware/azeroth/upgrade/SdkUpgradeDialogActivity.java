/*
 * Shows a dialog-style screen that lists SDK upgrade notices. start serializes the list to JSON
 * inside the intent, and onCreate parses it back; a missing extra or a null parse result gives an
 * empty list. initViews then binds the list to an adapter. The back key is swallowed, and the
 * button that closes the screen is hidden while any notice is not marked ignored.
 */
package com.kwai.middleware.azeroth.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kwai.middleware.azeroth.AzerothContext;
import com.kwai.middleware.azeroth.R;
import com.kwai.middleware.azeroth.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SdkUpgradeDialogActivity extends Activity {
  private static final String ARG_UPGRADE_INFO_LIST = "ARG_UPGRADE_INFO_LIST";
  private List<SdkUpgradeInfo> upgradeInfos;
  private ListView upgradeList;
  private TextView knownButton;

  public static void start(List<SdkUpgradeInfo> upgradeInfos) {
    Intent intent = new Intent(AzerothContext.getInstance().getContext(), SdkUpgradeDialogActivity.class);
    // NEW_TASK lets this launch succeed even when the AzerothContext context is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(ARG_UPGRADE_INFO_LIST, JsonUtils.GSON.toJson(upgradeInfos));
    AzerothContext.getInstance().getContext().startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_dialog_azeroth_sdk_upgrade);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      // Gson returns null for the empty default string, and the next check turns that null into an
      // empty list.
      upgradeInfos = JsonUtils.GSON.fromJson(bundle.getString(ARG_UPGRADE_INFO_LIST, ""), JsonUtils.UPGRADE_INFO_LIST_TYPE);
    }
    if (upgradeInfos == null) {
      upgradeInfos = new ArrayList<>();
    }
    initViews();
  }

  private void initViews() {
    knownButton = findViewById(R.id.azeroth_tv_known);
    knownButton.setOnClickListener(this::onKnownClicked);
    knownButton.setVisibility(hasPendingUpgrade(upgradeInfos) ? View.GONE : View.VISIBLE);
    upgradeList = findViewById(R.id.azeroth_lv_upgrade_info);
    UpgradeInfoAdapter adapter = new UpgradeInfoAdapter(this, upgradeInfos);
    upgradeList.setAdapter(adapter);
  }

  private void onKnownClicked(View v) {
    super.onBackPressed();
  }

  /**
   * Left empty so the back key cannot close the screen. onKnownClicked calls super.onBackPressed
   * to close it instead.
   */
  @Override
  public void onBackPressed() {
  }

  /**
   * Returns true at the first notice whose mIsIgnore is false. A null or empty list, or one in
   * which every notice is ignored, gives false and leaves the button visible.
   */
  private boolean hasPendingUpgrade(List<SdkUpgradeInfo> upgradeInfos) {
    if (upgradeInfos != null) {
      for (SdkUpgradeInfo info : upgradeInfos) {
        if (!info.mIsIgnore) {
          return true;
        }
      }
    }
    return false;
  }
}
