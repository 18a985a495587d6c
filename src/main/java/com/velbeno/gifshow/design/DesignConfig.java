/*
 * Mutable bundle of global design defaults: a context supplier plus color, icon, shape, elevation
 * and border settings. The constructor fills every section with a default instance, while Builder
 * stores only the context and leaves its sections null for the caller to assign. Color fields hold
 * color resource ids, not color values.
 */
package com.velbeno.gifshow.design;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

/**
 * DesignConfig is used to configure global design properties
 */
public final class DesignConfig {

    /**
     * Holds the same sections as DesignConfig, but its constructor sets only the context.
     */
    public final static class Builder {
        public final ContextFetcher context;

        public ColorSet colors;
        public IconStyle style;
        public ShapeConfig shape;
        public ElevationConfig elevation;
        public BorderConfig border;

        public Builder(ContextFetcher context) {
            this.context = context;
        }
    }

    /**
     * Supplies a Context on demand, so the config does not store one.
     */
    public interface ContextFetcher {
        @NonNull
        Context fetch();
    }

    public interface BorderStyle {

    }

    public static final class IconStyle {
        public int size = 0;
        public int margin = 0;
        @DrawableRes
        public int iconRes = 0;
        /**
         * Tint fields are color resource ids; size, margin and iconRes stay 0 until assigned.
         */
        public int tintColor = R.color.design_color_177fe2;
        public int disabledTint = R.color.design_color_000000_alpha_54;
    }

    public static final class BorderConfig {
        public int width = 0;
        /**
         * Null until a BorderStyle is assigned; BorderStyle declares no members.
         */
        public BorderStyle style = null;
    }

    public static final class ElevationConfig {
        public int elevation = 0;
    }

    public static final class ShapeConfig {
        public int cornerRadius = 0;
    }

    public static final class ColorSet {
        /**
         * Primary and positive text share one color resource, as do secondary and negative text.
         */
        public int primaryColor = R.color.design_color_177fe2;
        public int secondaryColor = R.color.design_color_000000_alpha_54;
        public int padding = 0;
        public int positiveTextColor = R.color.design_color_177fe2;
        public int negativeTextColor = R.color.design_color_000000_alpha_54;
        public int dialogWindowAnimations = 0;
    }

    public final ContextFetcher context;
    public ColorSet colors;
    public IconStyle style;
    public ShapeConfig shape;
    public ElevationConfig elevation;
    public BorderConfig border;

    public DesignConfig(ContextFetcher context) {
        this.context = context;
        colors = new ColorSet();
        style = new IconStyle();
        shape = new ShapeConfig();
        elevation = new ElevationConfig();
        border = new BorderConfig();
    }
}
