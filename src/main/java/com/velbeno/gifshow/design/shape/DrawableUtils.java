package com.velbeno.gifshow.design.shape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.ColorRes;
import android.support.annotation.Px;

import com.velbeno.gifshow.design.DesignContext;
import com.velbeno.utility.utils.SystemUtil;

/**
 * Produces drawable variants for the state-list classes: a colour-tinted copy, a copy at 40%
 * alpha, and a filled rounded rectangle. The two copies are made from the drawable's constant
 * state and mutated, so the change does not reach other drawables sharing that state. When
 * SystemUtil.supportsDrawableTint() is false, the copy is also painted into a bitmap of its
 * intrinsic size and returned as a BitmapDrawable.
 */
public final class DrawableUtils {

    static Drawable tintDrawable(Drawable baseDrawable, int colorRes) {
        if (SystemUtil.supportsDrawableTint()) {
            // A resource of zero or below means no tint, and the caller gets back the same
            // instance rather than a copy.
            if (colorRes <= 0) {
                return baseDrawable;
            }
            Drawable mutate = baseDrawable.getConstantState().newDrawable().mutate();
            Resources resources = DesignContext.getContext().getResources();
            int color = resources.getColor(colorRes);
            int alpha = Color.alpha(color);
            // SRC_ATOP with an opaque colour repaints every visible pixel in that colour while
            // keeping the drawable's own transparency. The colour's alpha is applied separately
            // through setAlpha; for 0x80FF0000 the filter is 0xFFFF0000 and the alpha is 0x80
            // (128).
            mutate.setColorFilter(Color.argb(0XFF, Color.red(color), Color.green(color), Color.blue(color)), PorterDuff.Mode.SRC_ATOP);
            mutate.setAlpha(alpha);
            return mutate;
        } else {
            if (colorRes <= 0) {
                return baseDrawable;
            }
            Drawable mutate = baseDrawable.getConstantState().newDrawable().mutate();
            Resources resources = DesignContext.getContext().getResources();

            int color = resources.getColor(colorRes);
            int alpha = Color.alpha(color);
            // Render the tinted drawable into a bitmap instead of returning it directly.
            Bitmap bitmap = Bitmap.createBitmap(
                    mutate.getIntrinsicWidth(),
                    mutate.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            // Bitmap.createBitmap rejects a width or height of zero or less, so this branch needs
            // a drawable with a positive intrinsic size.
            Canvas canvas = new Canvas(bitmap);
            mutate.setColorFilter(Color.argb(0XFF, Color.red(color), Color.green(color), Color.blue(color)), PorterDuff.Mode.SRC_ATOP);
            mutate.setAlpha(alpha);
            // The bounds must be set before draw, because a drawable paints only within its
            // bounds.
            mutate.setBounds(0, 0, mutate.getIntrinsicWidth(), mutate.getIntrinsicHeight());
            mutate.draw(canvas);
            return new BitmapDrawable(DesignContext.getContext().getResources(), bitmap);
        }
    }

    static Drawable dimmedDrawable(Drawable baseDrawable) {
        if (SystemUtil.supportsDrawableTint()) {
            Drawable mutate = baseDrawable.getConstantState().newDrawable().mutate();
            // 0x66 is 102 out of 255, or 40% opacity.
            mutate.setAlpha(0X66);
            return mutate;
        } else {
            Drawable mutate = baseDrawable.getConstantState().newDrawable().mutate();
            Bitmap bitmap = Bitmap.createBitmap(
                    mutate.getIntrinsicWidth(),
                    mutate.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The dimmed copy is rasterised the same way as the tinted one, at intrinsic size.
            mutate.setAlpha(0X66);
            mutate.setBounds(0, 0, baseDrawable.getIntrinsicWidth(), baseDrawable.getIntrinsicHeight());
            mutate.draw(canvas);
            return new BitmapDrawable(DesignContext.getContext().getResources(), bitmap);
        }
    }

    public static Drawable createRoundRectDrawable(@ColorRes int colorRes, @Px int roundRadius) {
        Resources resources = DesignContext.getContext().getResources();
        int color = resources.getColor(colorRes);
        float radius = roundRadius;
        // The eight values are the x and y radii for each of the four corners; null inset and
        // inner radii make a solid shape.
        RoundRectShape roundRectShape = new RoundRectShape(
                new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
                null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        // The fill colour is the resolved resource colour, alpha included.
        drawable.getPaint().setColor(color);
        return drawable;
    }
}
