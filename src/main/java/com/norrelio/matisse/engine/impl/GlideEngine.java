/*
 * Implements ImageEngine with Glide, building one request per call. Each request loads the Uri,
 * shows a thumbnail at 20% of the target size first, resizes with RequestOptions.override and
 * delivers into the ImageView. Both thumbnail methods decode as static bitmaps, so a GIF thumbnail
 * shows a single frame. loadGifImage decodes as an animated GIF.
 */
package com.norrelio.matisse.engine.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrelio.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine
{


    public GlideEngine()
    {
    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri sourceUri)
    {
        // Example: resize 300 gives a 300x300 center-cropped bitmap, and the 0.20f thumbnail first
        // loads the same source at 60x60.
        Glide.with(context)
                .asBitmap()
                .load(sourceUri)
                .thumbnail(0.20f)
                .apply(new RequestOptions().override(resize, resize)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView,
                                 Uri sourceUri)
    {
        Glide.with(context)
                .asBitmap()
                .load(sourceUri)
                .thumbnail(0.20f)
                .apply(new RequestOptions().override(resize, resize))
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri sourceUri)
    {
        // Without asBitmap or asGif, Glide chooses the decoded type itself, so an animated GIF may
        // still animate here.
        Glide.with(context)
                .load(sourceUri)
                .thumbnail(0.2f)
                .apply(new RequestOptions().override(resizeX, resizeY))
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView,
                             Uri sourceUri)
    {
        Glide.with(context)
                .asGif()
                .load(sourceUri)
                .thumbnail(0.2f)
                .apply(new RequestOptions().override(resizeX, resizeY))
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif()
    {
        // Returns true because loadGifImage requests an animated GIF decode.
        return true;
    }
}
