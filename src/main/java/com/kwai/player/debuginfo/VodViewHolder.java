/*
 * Binds a layout of five tabbed panels and their value fields through ButterKnife, switches panels
 * from five tab buttons, and resets the value fields to a placeholder. The constructor binds
 * before anything else, so every bound field is set before the click listeners are installed and
 * the first selectTab runs. The chosen tab lives in a static field, so each new holder opens on
 * the tab the last one selected. resetDisplay also rebuilds the cache speed chart's axes and hides
 * the chart and two cache rows.
 */
package com.kwai.player.debuginfo;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beiing.leafchart.LeafLineChart;

import tv.danmaku.ijk.media.player.R;

class VodViewHolder extends DebugInfoHolder {

  /**
   * Shared by every instance and restored by the constructor. selectTab stores any int here, and a
   * value outside 0 to 4 shows no panel and selects no button.
   */
  static int selectedTab = 0;

  /**
   * Only used to fetch Resources when resetDisplay rebuilds the chart axes.
   */
  private final Context context;

  @BindView(R.id.kwai_player_debug_info_vod_root)
  View mRootDebugInfo;

  @BindView(R.id.kwai_player_debug_info_vod_basic)
  View mDebugInfoVodBasic;

  @BindView(R.id.kwai_player_debug_info_vod_debugger)
  View mDebugInfoVodDebugger;

  @BindView(R.id.kwai_player_debug_info_vod_net)
  View mDebugInfoVodNet;

  @BindView(R.id.kwai_player_debug_info_vod_config_detail)
  View mDebugInfoVodConfigDetail;

  @BindView(R.id.kwai_player_debug_info_vod_adaptive)
  View mDebugInfoVodAdaptive;

  // Tab 按钮组
  @BindView(R.id.tab_btn_basic)
  View mTabBtnBasic;

  @BindView(R.id.tab_btn_debugger)
  View mTabBtnDebugger;

  @BindView(R.id.tab_btn_net)
  View mTabBtnNet;

  @BindView(R.id.tab_btn_config_detail)
  View mTabBtnConfigDetail;

  @BindView(R.id.tab_btn_vod_adaptive)
  View mTabBtnVodAdaptive;

  @BindView(R.id.tv_val_media_type)
  TextView mMediaType;
  @BindView(R.id.tv_val_input_url)
  TextView mInputUrl;
  @BindView(R.id.tv_val_extra_info_of_app)
  TextView mTvExtraAppInfo;
  @BindView(R.id.tv_val_sdk_version)
  TextView mTvSdkVer;
  @BindView(R.id.tv_val_meta_dimen_fps_kps)
  TextView mTvDimenFpsKps;
  @BindView(R.id.tv_val_meta_video_codec)
  TextView mTvVideoCodec;
  @BindView(R.id.tv_val_meta_audio_codec)
  TextView mTvAudioCodec;
  @BindView(R.id.tv_val_meta_comment)
  TextView mTvMetaComment;
  @BindView(R.id.tv_val_player_status)
  TextView mTvPlayerStatus;
  @BindView(R.id.tv_val_block_info)
  TextView mTvBlockInfo;
  @BindView(R.id.tv_val_first_render)
  TextView mTvFirstRender;
  @BindView(R.id.pb_play_progress)
  ProgressBar mPbPlayProgress;
  @BindView(R.id.tv_val_position_duration)
  TextView mTvPosiotionDuration;
  @BindView(R.id.tv_val_av_queue_status)
  TextView mAVQueueStatus;
  @BindView(R.id.tv_val_dcc_status)
  TextView mTvDccStatus;
  @BindView(R.id.tv_val_preload)
  TextView mTvPreLoad;
  @BindView(R.id.tv_val_start_play_block_status)
  TextView mTvStartPlayBlockStatus;
  @BindView(R.id.tv_val_dcc_alg_status)
  TextView mTvDccAlgStatus;

  @BindView(R.id.tv_section_native_cache)
  TextView mSectionNativeCache;
  @BindView(R.id.tv_val_host_ip)
  TextView mTvHostIp;
  @BindView(R.id.pb_total_cache_ratio)
  ProgressBar mPbTotalCacheRatio;
  @BindView(R.id.tv_val_cache_total_space_info)
  TextView mTvCacheTotalSpace;
  @BindView(R.id.tv_val_caching_info)
  TextView mTvCachingInfo;
  @BindView(R.id.pb_cur_dl_progress)
  ProgressBar mPbCurrentDownloadProgress;
  @BindView(R.id.tv_val_playing_uri)
  TextView mTvPlayingUri;
  @BindView(R.id.tv_val_download_status)
  TextView mTvDownloadStatus;
  @BindView(R.id.leaf_chart_cache_speed)
  LeafLineChart mCacheSpeedChart;

  /**
   * Null until resetDisplay first runs; each reset replaces it with a new instance that reinstalls
   * the default axes.
   */
  private ChartAxes chartAxes;

  @BindView(R.id.tv_val_vod_adaptive_info)
  TextView mTvVodAdaptiveInfo;

  @BindView(R.id.tv_val_player_configs)
  TextView mTvPlayerConfigs;

  private boolean debugInfoVisible = false;

  public VodViewHolder(Context context, View root) {
    this.context = context;
    // Must run first: it assigns every @BindView field from views under root, and the lines below
    // dereference them.
    ButterKnife.bind(this, root);

    mDebugInfoVodConfigDetail.setEnabled(false);
    mDebugInfoVodBasic.setEnabled(false);

    // Each button passes a fixed index that must match the checks in selectTab: 0 basic, 1
    // debugger, 2 net, 3 config detail, 4 adaptive.
    mTabBtnBasic.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        selectTab(0);
      }
    });

    mTabBtnDebugger.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        selectTab(1);
      }
    });

    mTabBtnNet.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        selectTab(2);
      }
    });

    mTabBtnConfigDetail.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        selectTab(3);
      }
    });

    mTabBtnVodAdaptive.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        selectTab(4);
      }
    });

    // Reopens the tab that the last holder left selected, or tab 0 on first use.
    selectTab(selectedTab);
  }

  @Override
  final void setDebugInfoVisible(boolean debugInfoVisible) {
    this.debugInfoVisible = debugInfoVisible;
    // GONE, not INVISIBLE, so the hidden root takes no layout space.
    mRootDebugInfo.setVisibility(debugInfoVisible ? View.VISIBLE : View.GONE);
  }

  @Override
  public final void resetDisplay() {
    // Every value field here goes back to the same placeholder string. The app info, SDK version,
    // adaptive info, player configs and total cache ratio views are not touched and keep their
    // content.
    mMediaType.setText(R.string.default_na_value);
    mInputUrl.setText(R.string.default_na_value);
    mTvHostIp.setText(R.string.default_na_value);
    mTvPreLoad.setText(R.string.default_na_value);
    mTvDimenFpsKps.setText(R.string.default_na_value);
    mTvVideoCodec.setText(R.string.default_na_value);
    mTvAudioCodec.setText(R.string.default_na_value);
    mTvFirstRender.setText(R.string.default_na_value);
    mTvPlayerStatus.setText(R.string.default_na_value);
    mTvBlockInfo.setText(R.string.default_na_value);
    mTvPosiotionDuration.setText(R.string.default_na_value);
    mAVQueueStatus.setText(R.string.default_na_value);
    mTvDccStatus.setText(R.string.default_na_value);
    mTvDccAlgStatus.setText(R.string.default_na_value);
    mTvStartPlayBlockStatus.setText(R.string.default_na_value);
    mTvCacheTotalSpace.setText(R.string.default_na_value);
    mTvCachingInfo.setText(R.string.default_na_value);
    mTvPlayingUri.setText(R.string.default_na_value);
    mTvMetaComment.setText(R.string.default_na_value);
    mPbPlayProgress.setProgress(0);
    mPbCurrentDownloadProgress.setProgress(0);

    mSectionNativeCache.setText(R.string.section_cache_used);

    // A fresh ChartAxes sets the chart's axes back to the 2 second and 100 kbps defaults.
    chartAxes = new ChartAxes(context.getResources(), mCacheSpeedChart);
    // The chart, download status and caching info rows start hidden after a reset, even though the
    // caching text was just set above.
    mCacheSpeedChart.setVisibility(View.GONE);
    mTvDownloadStatus.setVisibility(View.GONE);
    mTvCachingInfo.setVisibility(View.GONE);
  }

  @Override
  public final void selectTab(int position) {
    // Each button is selected only when its index matches, so exactly one is selected for
    // positions 0 to 4.
    mTabBtnBasic.setSelected(position == 0);
    mTabBtnNet.setSelected(position == 2);
    mTabBtnDebugger.setSelected(position == 1);
    mTabBtnConfigDetail.setSelected(position == 3);
    mTabBtnVodAdaptive.setSelected(position == 4);

    // Panels follow the same indexes; every panel except the chosen one is GONE.
    mDebugInfoVodBasic.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    mDebugInfoVodNet.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
    mDebugInfoVodDebugger.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    mDebugInfoVodConfigDetail.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
    mDebugInfoVodAdaptive.setVisibility(position == 4 ? View.VISIBLE : View.GONE);

    // Saved last so that the next holder built reopens on this tab.
    selectedTab = position;
  }

}
