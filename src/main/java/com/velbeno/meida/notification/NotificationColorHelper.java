/*
 * Works out the text color of the system's default notification layout, so callers can tell
 * whether notifications sit on a dark background. It builds an empty notification, inflates that
 * notification's content layout and reads the title TextView's color. Without a title it takes the
 * first usable TextView color from a parent-first walk of the layout, and if that also fails it
 * settles on black. The result lives in static fields, so the layout is inflated at most once per
 * process on a single thread.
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

public class NotificationColorHelper {

    /**
     * -1 means not resolved yet, unless titleColorFound is set, in which case it is white. Once
     * resolved it is reused for the life of the process.
     */
    private static int cachedColor=-1;

    private static boolean titleColorFound;


    /**
     * Text far from black means a dark background: default text 0xFFFFFFFF lies about 442 from
     * black, so this returns true.
     */
    public static boolean isDarkBackground(Context context) {
        return !isColorSimilar(Color.BLACK, getDefaultTextColor(context));
    }

    public static int getDefaultTextColor(Context context) {
        try {
            // Because -1 is also white, a found white title is told apart from "not resolved" by
            // titleColorFound, and this guard then skips resolving again.
            if (cachedColor == -1 && !titleColorFound) {
                cachedColor = resolveTextColor(context);
            }
            // Resolution gave -1 without finding a title, so black is stored and later calls reuse
            // it instead of inflating again.
            if (cachedColor == -1 && !titleColorFound) {
                cachedColor = Color.BLACK;
            }
        } catch (Exception e) {
        }
        return cachedColor;
    }

    private static int resolveTextColor(Context context) {
        try {
            // The channel id comes from a string resource; any exception here or below ends in -1.
            Notification notification = new NotificationCompat.Builder(context, context.getResources().getString(R.string.default_notification_channel_id)).build();
            int layoutId = notification.contentView.getLayoutId();
            // The layout is inflated with no parent, only so its TextViews can be inspected.
            ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
            TextView title = contentView.findViewById(android.R.id.title);
            if (title == null) {
                return findTextColor(contentView);
            }
            // Set before returning, so a white title, whose int value is -1, still counts as
            // resolved.
            titleColorFound = true;
            return title.getCurrentTextColor();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns the first color other than -1 in layout order; -1 doubles as the "none found"
     * marker, so white TextViews are passed over.
     */
    private static int findTextColor(View root) {
        if (root == null) {
            return -1;
        }

        List<TextView> textViews = collectTextViews(root);
        for (TextView textView : textViews) {
            int currentTextColor = textView.getCurrentTextColor();
            if (currentTextColor != -1) {
                return currentTextColor;
            }
        }
        return -1;
    }


    private static List<TextView> collectTextViews(View root) {
        final List<TextView> textViews = new ArrayList<>();
        traverseViews(root, new ViewVisitor() {
            @Override
            public void visit(View view) {
                if (view instanceof TextView) {
                    textViews.add((TextView) view);
                }
            }
        });
        return textViews;
    }


    /**
     * Visits a parent before its children, depth first, so collectTextViews lists views in layout
     * order.
     */
    private static void traverseViews(View root, ViewVisitor visitor) {
        if (root == null || visitor == null) {
            return;
        }
        visitor.visit(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                traverseViews(child, visitor);
            }
        }
    }

    private interface ViewVisitor {
        void visit(View view);
    }

    // Euclidean RGB distance of the opaque colors
    private static boolean isColorSimilar(int color1, int color2) {
        int opaqueColor1 = color1 | 0xFF000000;
        int opaqueColor2 = color2 | 0xFF000000;
        int redDiff = Color.red(opaqueColor1) - Color.red(opaqueColor2);
        int greenDiff = Color.green(opaqueColor1) - Color.green(opaqueColor2);
        int blueDiff = Color.blue(opaqueColor1) - Color.blue(opaqueColor2);
        // Distances run from 0 to about 441.7; black against 0xFF606060 gives sqrt(3·96²) ≈ 166.3,
        // so it counts as similar, while 0xFF757575 gives ≈ 202.6, which does not.
        return Math.sqrt(redDiff * redDiff + greenDiff * greenDiff + blueDiff * blueDiff) < 180.0;
    }
}
