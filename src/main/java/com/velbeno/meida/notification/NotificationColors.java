/*
 * Decides whether the system notification background is dark by building an empty notification,
 * inflating its content layout and reading a text color from it. findTextColor takes the color of
 * the template's title view, or else the first non-white color among all its text views, which
 * visitViews gathers. getCachedTextColor runs that lookup only while the cache still holds white
 * and no color has been found, and keeps the result in static fields. isDarkBackground then
 * measures how far that color lies from black.
 */
package com.velbeno.meida.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.solmetix.android.ringtone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知栏颜色处理类
 */

public final class NotificationColors {

  /**
   * Starts as white (-1), which getCachedTextColor reads as not yet looked up.
   */
  private static int cachedTextColor = Color.WHITE;

  /**
   * True once findTextColor has read a text color from the template, white included.
   */
  private static boolean textColorFound = false;

  public static boolean isDarkBackground(Context applicationContext) {
    // Alpha is forced to opaque so only the RGB channels count. Bright text means a dark
    // background: white text gives a distance of about 441.7, so true; grey 100,100,100 gives
    // about 173.2, below 180, so false; black gives 0.
    int textColor = getCachedTextColor(applicationContext) | 0xff000000;
    //文字颜色与黑色的距离，距离越大说明文字越亮
    int redDiff = Color.red(Color.BLACK) - Color.red(textColor);
    int greenDiff = Color.green(Color.BLACK) - Color.green(textColor);
    int blueDiff = Color.blue(Color.BLACK) - Color.blue(textColor);
    double distance = Math.sqrt(blueDiff * blueDiff + (redDiff * redDiff + greenDiff * greenDiff));
    return !(distance < 180.0);
  }

  /**
   * A white (-1) result is replaced by black only when no text color was found. Any
   * exception leaves the cache as it was.
   */
  private static int getCachedTextColor(Context applicationContext) {
    try {
      // With no content view or no text views the lookup returns white with textColorFound false,
      // so the second check caches black and later calls skip the lookup.
      if (cachedTextColor == -1 && !textColorFound) {
        cachedTextColor = findTextColor(applicationContext);
      }
      if (cachedTextColor == -1 && !textColorFound) {
        cachedTextColor = Color.BLACK;
      }
    } catch (Exception ignore) {
    }
    return cachedTextColor;
  }

  private static int findTextColor(Context context) {
    int result = Color.WHITE;
    try {
      //创建一个自定义的通知栏设置builder
      NotificationCompat.Builder builder =
              new NotificationCompat.Builder(context, context.getResources().getString(R.string.default_notification_channel_id));
      //创建通知
      Notification notification = builder.build();
      //获取notification中的content view。
      RemoteViews contentView = notification.contentView;
      if (contentView == null) {
        //如果不存在默认没有content view。
        return result;
      }
      int layoutId = contentView.getLayoutId();
      ViewGroup contentViewGroup = (ViewGroup)LayoutInflater.from(context).inflate(layoutId, null);
      TextView title = contentViewGroup.findViewById(android.R.id.title);
      if (title != null) {
        result = title.getCurrentTextColor();
        textColorFound = true;
      } else {
        if (contentViewGroup != null) {
          List<TextView> allTextViews = new ArrayList<>();
          NotificationColors.visitViews(contentViewGroup, new NotificationColors.ViewVisitor() {
            @Override
            public void onVisit(View view) {
              if (view instanceof TextView) {
                allTextViews.add((TextView) view);
              }
            }
          });

          // Set as soon as any text view exists, so if every one is white the method falls through
          // to return white and the cache keeps white.
          textColorFound = !allTextViews.isEmpty();
          for (TextView textView : allTextViews) {
            int currentTextColor = textView.getCurrentTextColor();
            if (currentTextColor != -1) {
              return currentTextColor;
            }
          }

        }

      }
    } catch (Exception ignored) {
    }
    return result;
  }

  private static void visitViews(View view, ViewVisitor visitor) {
    if (view == null || visitor == null) return;
    visitor.onVisit(view);
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup)view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        visitViews(viewGroup.getChildAt(i), visitor);
      }
    }
  }

  interface ViewVisitor {
    void onVisit(View view);
  }
}
