/*
 * Builds the labels for a chart's two axes and installs them on the chart as soon as it is
 * constructed. Both builders read the range fields, so the constructor's axes use their initial
 * values: a 0 to 2 second X axis and a 0 to 100 kbps Y axis, with six labels each.
 */
package com.kwai.player.debuginfo;

import android.content.res.Resources;

import com.beiing.leafchart.LeafLineChart;
import com.beiing.leafchart.a.a_2;
import com.beiing.leafchart.a.b_2;
import com.beiing.leafchart.a.e;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.danmaku.ijk.media.player.R;

/***********************************************
 * 缓存速度图坐标轴
 */
public final class ChartAxes {

  private final Resources resources;
  private final LeafLineChart chart;

  private float maxSeconds = 2;
  private long sampleIntervalMillis = 300;
  private int maxSpeedKbps = 100;

  private List<e> speedSamples = new ArrayList<>();
  private int sampleIndex = 0;

  public ChartAxes(Resources resources, LeafLineChart chart) {
    this.resources = resources;
    this.chart = chart;
    this.chart.setAxisX(buildAxisX());
    this.chart.setAxisY(buildAxisY());
  }

  private a_2 buildAxisX() {
    int count = 5;
    // Step between X labels: 2 seconds over 5 intervals gives 0.4, so the labels run 0.0秒, 0.4秒,
    // and so on up to 2.0秒.
    float xRange = maxSeconds / count;
    List<b_2> xItems = new ArrayList<>();

    // Runs count + 1 times so that both ends of the range get a label.
    for (int i = 0; i <= count; i++) {
      b_2 item = new b_2();
      item.a = String.format(Locale.US, "%3.1f秒", xRange * i);
      xItems.add(item);
    }

    a_2 axisX = new a_2(xItems);
    axisX.e = resources.getColor(R.color.text_orange);
    axisX.c = resources.getColor(R.color.text_white);
    axisX.b = false;
    return axisX;
  }

  private a_2 buildAxisY() {
    int count = 5;
    List<b_2> xItems = new ArrayList<>();

    for (int i = 0; i <= count; i++) {
      b_2 item = new b_2();
      // Multiplying before dividing keeps the integer steps exact: with 100 kbps the labels are 0,
      // 20, 40, 60, 80 and 100 kbps.
      item.a = String.format(Locale.US,"%d", (i * maxSpeedKbps / count)) + " kbps";
      xItems.add(item);
    }

    a_2 axisY = new a_2(xItems);
    axisY.e = resources.getColor(R.color.text_orange);
    axisY.c = resources.getColor(R.color.text_white);
    axisY.b = false;
    axisY.m = true;
    return axisY;
  }

  private static final int[] speedSteps = new int[]{
      256, 512, 1 * 1024, 2 * 1024, 5 * 1024, 10 * 1024, 20 * 1024
  };

}
