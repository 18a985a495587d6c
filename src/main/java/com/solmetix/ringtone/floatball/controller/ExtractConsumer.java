/*
 * Handles each extraction result on the main thread as a side effect of the sniff stream. It
 * stores the model on the presenter, then either switches the panel to its success view or reports
 * a failure. A result counts as a success only when its internal URL is empty, and only successes
 * are logged. The save button appears only when the model carries an audio or a video URL. The
 * title line names the author, else the title, else a default text.
 */
package com.solmetix.ringtone.floatball.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.kwai.log.biz.kanas.BizLogProxy;
import com.kwai.log.biz.kanas.Utf8SanitizerKt;
import com.solmetix.ringtone.floatball.ui.FloatBallPanel;
import com.velbeno.ringtone.entity.OnlineExtractModel;

import io.reactivex.functions.Consumer;

final class ExtractConsumer implements Consumer {
  private final SniffPresenter presenter;
  private final String url;
  private final int requestId;

  ExtractConsumer(SniffPresenter presenter, String url, int requestId) {
    this.presenter = presenter;
    this.url = url;
    this.requestId = requestId;
  }

  @Override
  public final void accept(Object t) {
    SniffPresenter presenter = this.presenter;
    String url = this.url;
    int requestId = this.requestId;
    // Stored before any check, so the presenter keeps the latest model even when the result ends
    // as a failure.
    presenter.extractModel = (OnlineExtractModel) t;
    if (TextUtils.isEmpty(presenter.extractModel.getInternalUrl())) {
      Bundle bundle = new Bundle();
      // The link, title and author pass through the UTF-8 sanitizer before logging, while the
      // media URLs are logged unchanged.
      bundle.putString("extractLinkUrl", Utf8SanitizerKt.toSafe(url));
      bundle.putString("title", Utf8SanitizerKt.toSafe(presenter.extractModel.getTitle()));
      bundle.putString("authorName", Utf8SanitizerKt.toSafe(presenter.extractModel.getAuthorName()));
      bundle.putString("videoUrl", presenter.extractModel.getVideoUrl());
      bundle.putString("audioUrl", presenter.extractModel.getAudioUrl());
      FloatBallPanel panel = presenter.ballView;
      OnlineExtractModel model = presenter.extractModel;
      boolean hasMedia = model != null
          && (!TextUtils.isEmpty(model.getAudioUrl()) || !TextUtils.isEmpty(model.getVideoUrl()));
      OnlineExtractModel current = presenter.extractModel;
      String musicTitle;
      if (current == null) {
        musicTitle = "";
      } else {
        String authorName = current.getAuthorName();
        if (!TextUtils.isEmpty(authorName)) {
          // Names longer than 7 characters are cut to their first 7 plus "...", so a 10-character
          // author name shows 7 characters and the ellipsis inside the corner brackets.
          musicTitle = "「" + (authorName.length() > 7 ? authorName.substring(0, 7) + "..." : authorName)
              + "」的视频配乐";
        } else {
          String title = current.getTitle();
          if (!TextUtils.isEmpty(title)) {
            musicTitle = "「" + (title.length() > 7 ? title.substring(0, 7) + "..." : title)
                + "」的视频配乐";
          } else {
            musicTitle = "当前视频配乐";
          }
        }
      }
      BizLogProxy.INSTANCE.logEventWithParams("SUSPENDED_BALL_SUCCESS", bundle);
      // status 4: success panel
      panel.setCurrentStatus(4);
      panel.setRootViewWidth(panel.panelWidth);
      panel.openLayout.setVisibility(View.GONE);
      panel.extractLayout.setVisibility(View.GONE);
      panel.errorLayout.setVisibility(View.GONE);
      if (hasMedia) {
        panel.saveLocalBtn.setVisibility(View.VISIBLE);
        panel.saveLocalBtn.setText("下载配乐");
        panel.saveLocalBtn.showText();
      } else {
        panel.saveLocalBtn.setVisibility(View.GONE);
      }
      panel.successLayout.setVisibility(View.VISIBLE);
      // musicTitle is never empty at this point, because every branch above produces text, so the
      // else branch only repeats the default.
      if (!TextUtils.isEmpty(musicTitle)) {
        panel.audioTitleView.setText(musicTitle);
      } else {
        panel.audioTitleView.setText("当前视频配乐");
      }
    } else {
      // A non-empty internal URL takes the failure path with the original request id and no login
      // error.
      presenter.showFailure(requestId, false);
    }
  }
}
