/*
 * Decides whether the system notification background is dark by inflating the layout of a freshly
 * built notification and reading its text color. The resolved color is kept in a static field,
 * where transparent marks it as not yet resolved and black is the fallback. isDarkBackground
 * compares that color's RGB distance from black. traverseViews walks the inflated view tree to
 * collect text views when no title view exists.
 */
package com.velbeno.meida.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.ringtone.R;

import java.util.ArrayList;
import java.util.List;

public final class NotificationTextColor {

  /**
   * Color.TRANSPARENT means the color has not been resolved yet.
   */
  private static int cachedTextColor = Color.TRANSPARENT;

  interface ViewVisitor {
    void visit(View view);
  }

  public static boolean isDarkBackground(Context context) {
    int textColor = getCachedTextColor(context);
    // Sets the alpha byte to 0xFF.
    textColor = 0xFF000000 | textColor;
    int redDiff = Color.red(Color.BLACK) - Color.red(textColor);
    int greenDiff = Color.green(Color.BLACK) - Color.green(textColor);
    int blueDiff = Color.blue(Color.BLACK) - Color.blue(textColor);
    // a text color far away from black means the notification background is dark
    double distance = Math.sqrt(redDiff * redDiff + greenDiff * greenDiff + blueDiff * blueDiff);
    // White text (255,255,255) gives a distance of about 441.7 and counts as dark. Black text
    // gives 0 and counts as light. Mid gray 128 gives about 221.7, which also counts as dark.
    return !(distance < 180d);
  }

  private static int getCachedTextColor(Context context) {
    try {
      if (cachedTextColor == Color.TRANSPARENT) {
        // A failed lookup is replaced by black below, so the lookup is not attempted again.
        cachedTextColor = findNotificationTextColor(context);
      }
      // default to black when unable to find text color
      if (cachedTextColor == Color.TRANSPARENT) {
        cachedTextColor = Color.BLACK;
      }
    } catch (Exception e) {
    }
    return cachedTextColor;
  }

  private static int findNotificationTextColor(Context context) {
    try {
      // An empty notification on the channel named by the string resource makes the platform fill
      // contentView with its default template.
      Notification notification = new NotificationCompat.Builder(context,
              context.getResources().getString(R.string.default_notification_channel_id))
              .build();
      int layoutId = notification.contentView.getLayoutId();
      ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
      // The view with the framework title id is preferred over any other text view.
      TextView title = contentView.findViewById(android.R.id.title);
      if (title != null) {
        return title.getCurrentTextColor();
      }
      if (contentView == null) {
        return Color.TRANSPARENT;
      }

      List<TextView> textViews = new ArrayList<>();
      traverseViews(contentView, new ViewVisitor() {
        @Override
        public void visit(View v) {
          if (v instanceof TextView) {
            textViews.add((TextView)v);
          }
        }
      });

      for (TextView v : textViews) {
        int current = v.getCurrentTextColor();
        // -1 equals opaque white (0xFFFFFFFF), so white text views are passed over and the first
        // other color is returned.
        if (current != -1) {
          return current;
        }
      }
    } catch (Exception e) {
      //ignoring
    }
    return Color.TRANSPARENT;
  }

  /**
   * Visits the parent before its children, depth first. A null view or visitor ends that branch.
   */
  private static void traverseViews(View v, ViewVisitor visitor) {
    if (v == null || visitor == null) {
      return;
    }

    visitor.visit(v);

    if (v instanceof ViewGroup) {
      ViewGroup gv = (ViewGroup)v;
      for (int i = 0; i < gv.getChildCount(); i ++) {
        traverseViews(gv.getChildAt(i), visitor);
      }
    }
  }
}
