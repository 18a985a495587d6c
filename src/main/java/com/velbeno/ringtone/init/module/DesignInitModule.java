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

        DesignConfig.Colors colors = new DesignConfig.Colors();
        {
            colors.primaryColor = R.color.design_color_177fe2;
            colors.secondaryColor = R.color.design_color_000000_alpha_54;
            colors.flags = R.style.Theme_ScaleWithAlpha;
        }

        DesignConfig.Style style = new DesignConfig.Style();
        {
            style.backgroundColor = R.color.design_color_177fe2;
            style.textColor = app.getResources().getDimensionPixelSize(R.dimen.radius_4);
            style.iconRes = com.solmetix.android.ringtone.R.drawable.icon_nav_close;
            style.borderColor = R.color.design_color_177fe2;
            style.elevation = R.style.Theme_ScaleWithAlpha;
        }

        DesignConfig.Margin margin = new DesignConfig.Margin();
        {
            margin.amount = com.solmetix.android.ringtone.R.style.Theme_Slide;
        }

        DesignConfig.Padding padding = new DesignConfig.Padding();

        DesignConfig.Decor decor = new DesignConfig.Decor();
        {
            decor.tag = new DesignContextProvider(app);
            decor.size = app.getResources().getDimensionPixelSize(com.solmetix.android.ringtone.R.dimen.title_bar_height)
                + DisplayUtils.dpToPx(app, 8.0F) + DisplayUtils.getStatusBarHeight(app);
        }

        DesignConfig.ConfigHolder holder = new DesignConfig.ConfigHolder(() -> app);

        {
            holder.colors = colors;
            holder.style = style;
            holder.margin = margin;
            holder.padding = padding;
            holder.decor = decor;
        }

        DesignConfig config = new DesignConfig(holder.contextProvider);

        if (holder.colors != null) {
            config.colors = holder.colors;
        }
        if (holder.style != null) {
            config.style = holder.style;
        }
        if (holder.margin != null) {
            config.margin = holder.margin;
        }
        if (holder.padding != null) {
            config.padding = holder.padding;
        }
        if (holder.decor != null) {
            config.decor = holder.decor;
        }

        DesignContext.DesignContextHolder.getInstance().config = config;
    }
}
