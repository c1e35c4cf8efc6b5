/*
 * Abstracts loading an image from a Uri into an ImageView. The two thumbnail methods take one
 * square size and a placeholder. The two full-image methods take a separate width and height.
 * supportAnimatedGif reports whether GIFs can animate.
 */
package com.norrelio.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine
{

    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView,
                       Uri sourceUri);

    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView,
                          Uri sourceUri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView,
                   Uri sourceUri);

    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView,
                      Uri sourceUri);

    boolean supportAnimatedGif();
}
