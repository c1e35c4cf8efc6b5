/*
 * Wraps the Glide loads that put images into ImageViews, each request made through
 * Glide.with(imageView) so it follows the lifecycle of the view's host. The two full-image loads
 * share two helpers. thumbnail builds the request for an existing thumbnail file, and
 * toRequestListener adapts the app's LoadingListener to Glide's RequestListener. Each helper
 * returns null when it has nothing to add, and Glide takes a null thumbnail or listener as none.
 */
package com.norrelio.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import timber.log.Timber;

/**
 * Shared Glide loads. The model can be anything Glide loads: a resource id, a URL string or a
 * File.
 */
public final class GlideHelper {

    /**
     * Told once per load, on the main thread.
     */
    public interface LoadingListener {
        void onSuccess(Drawable resource);

        void onError();
    }

    private GlideHelper() {
    }

    public static void loadResource(Object model, ImageView imageView) {
        // Glide.with(imageView) ties the request to the fragment or activity holding the view, so
        // the request stops when that host is destroyed.
        Glide.with(imageView).load(model).into(imageView);
    }

    public static void loadResource(Object model, ImageView imageView, LoadingListener listener) {
        Glide.with(imageView).load(model).listener(toRequestListener(listener)).into(imageView);
    }

    public static void clear(ImageView imageView) {
        // Cancels any load still pending for the view and releases the resource it shows.
        Glide.with(imageView).clear(imageView);
    }

    /**
     * Loads a full image from its URL, skipping both caches, with the cached thumbnail file shown
     * first.
     */
    public static void loadNorrelioFullImageWithoutCaching(File thumbFile, String url, ImageView imageView, LoadingListener listener) {
        // With both caches skipped, each call fetches the URL again. The thumbnail request still
        // uses Glide's normal caching.
        Glide.with(imageView)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .thumbnail(thumbnail(thumbFile, imageView))
                .listener(toRequestListener(listener))
                .into(imageView);
    }

    /**
     * Loads a full image already saved on disk, with the cached thumbnail file shown first.
     */
    public static void loadNorrelioFullImage(File thumbFile, File fullImageFile, ImageView imageView, LoadingListener listener) {
        // Default caching applies here, so loading the same file again can be served from memory.
        Glide.with(imageView)
                .load(fullImageFile)
                .thumbnail(thumbnail(thumbFile, imageView))
                .listener(toRequestListener(listener))
                .into(imageView);
    }

    @Nullable
    private static RequestBuilder<Drawable> thumbnail(File thumbFile, ImageView imageView) {
        // A null or absent thumbnail file gives no thumbnail request, so only the full image
        // loads.
        if (thumbFile == null || !thumbFile.exists()) {
            return null;
        }
        return Glide.with(imageView).load(thumbFile);
    }

    @Nullable
    private static RequestListener<Drawable> toRequestListener(final LoadingListener listener) {
        // With no listener, results are not reported and Glide simply places the image.
        if (listener == null) {
            return null;
        }
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Glide can pass a null exception, so the message is read only when one is given.
                Timber.d("load failed for %s: %s", model, e != null ? e.getMessage() : null);
                listener.onError();
                // Returning false leaves the failure to Glide's normal handling of the target,
                // such as an error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.onSuccess(resource);
                // Returning false lets Glide still place the drawable into the ImageView after the
                // listener is told.
                return false;
            }
        };
    }
}
