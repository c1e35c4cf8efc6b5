/*
 * Glide transformation that draws the source onto a same-sized transparent bitmap through a
 * rounded rectangle inset by the margin. The dp sizes are converted to pixels once in the
 * constructor. equals, hashCode and the disk cache key all use those pixel values, so Glide treats
 * each distinct setting as a distinct transformation.
 */
package com.norrelio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds the image's corners. radius and margin are in dp; the margin
 * insets the rounded image inside a transparent border.
 */
public class RoundedCornerUtilClass extends BitmapTransformation {
    private static final String ID = "com.norrelio.util.RoundedCornerUtilClass";

    private final float radius;
    private final float margin;

    public RoundedCornerUtilClass(Context context, int radiusDp, int marginDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 8 dp at density 2.0 gives a 16-pixel radius.
        radius = radiusDp * density;
        margin = marginDp * density;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output takes the source's size, not outWidth and outHeight.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Pixels outside the rounded rectangle must stay transparent.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader places the bitmap at its own coordinates, so an inset rectangle crops the
        // image's edges instead of scaling it.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Compares pixel values, so equal dp settings on screens of different density are not
        // equal.
        return o instanceof RoundedCornerUtilClass
                && ((RoundedCornerUtilClass) o).radius == radius && ((RoundedCornerUtilClass) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return (ID + radius + margin).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Uses the same string as hashCode, so the cache key changes whenever equality does.
        messageDigest.update((ID + radius + margin).getBytes(CHARSET));
    }
}
