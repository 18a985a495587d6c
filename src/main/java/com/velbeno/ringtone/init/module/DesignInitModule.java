/*
 * Builds the app-wide DesignConfig at create time and stores it in the DesignContextHolder
 * singleton. It fills five parts: colors and icon style from resources, a shape, an elevation
 * config left empty, and a border whose width combines title bar height, 8 dp and the status bar.
 * The parts go into a DesignConfig.Builder and are then copied onto a DesignConfig made from the
 * builder's context, skipping any null part.
 */
package com.velbeno.ringtone.init.module;

import android.app.Application;
import android.support.v4.app.ex.R;

import com.kwai.app.lifecycle.InitModule;
import com.velbeno.gifshow.design.DesignConfig;
import com.velbeno.gifshow.design.DesignContext;
import com.velbeno.utility.DisplayUtils;

public final class DesignInitModule extends InitModule {
    @Override
    public final void onCreate(final Application application) {
        super.onCreate(application);

        com.velbeno.ringtone.Application app = com.velbeno.ringtone.Application.getAppContext();

        DesignConfig.ColorSet colors = new DesignConfig.ColorSet();
        {
            colors.primaryColor = R.color.design_color_177fe2;
            colors.secondaryColor = R.color.design_color_000000_alpha_54;
            colors.padding = R.style.Theme_ScaleWithAlpha;
        }

        DesignConfig.IconStyle style = new DesignConfig.IconStyle();
        {
            style.tintColor = R.color.design_color_177fe2;
            // A pixel size taken from a dimension resource, so it is already scaled for the screen
            // density.
            style.size = app.getResources().getDimensionPixelSize(R.dimen.radius_4);
            style.iconRes = com.solmetix.android.ringtone.R.drawable.icon_nav_close;
            style.disabledTint = R.color.design_color_177fe2;
            style.margin = R.style.Theme_ScaleWithAlpha;
        }

        DesignConfig.ShapeConfig margin = new DesignConfig.ShapeConfig();
        {
            margin.cornerRadius = com.solmetix.android.ringtone.R.style.Theme_Slide;
        }

        DesignConfig.ElevationConfig padding = new DesignConfig.ElevationConfig();

        DesignConfig.BorderConfig decor = new DesignConfig.BorderConfig();
        {
            decor.style = new DesignContextProvider(app);
            // Width in pixels. For example, a 48 px title bar, 8 dp at density 2 giving 16 px, and
            // a 24 px status bar add up to 88 px.
            decor.width = app.getResources().getDimensionPixelSize(com.solmetix.android.ringtone.R.dimen.title_bar_height)
                + DisplayUtils.dpToPx(app, 8.0F) + DisplayUtils.getStatusBarHeight(app);
        }

        // The context supplier returns the app fetched above, not the application parameter.
        DesignConfig.Builder holder = new DesignConfig.Builder(() -> app);

        {
            holder.colors = colors;
            holder.style = style;
            holder.shape = margin;
            holder.elevation = padding;
            holder.border = decor;
        }

        DesignConfig config = new DesignConfig(holder.context);

        // All five builder fields were just set, so these checks skip a part only if one of the
        // assignments above leaves it null. In that case the new DesignConfig keeps whatever value
        // it already holds.
        if (holder.colors != null) {
            config.colors = holder.colors;
        }
        if (holder.style != null) {
            config.style = holder.style;
        }
        if (holder.shape != null) {
            config.shape = holder.shape;
        }
        if (holder.elevation != null) {
            config.elevation = holder.elevation;
        }
        if (holder.border != null) {
            config.border = holder.border;
        }

        DesignContext.DesignContextHolder.getInstance().config = config;
    }
}
