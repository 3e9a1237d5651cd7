/*
 * Loads a drawable resource into an ImageView through Glide, using the application context so the
 * request is not bound to any one screen's lifecycle.
 */
package com.belvalin.android.module.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows an image resource in an ImageView through Glide.
 */
public class ImageUtils {

    public static void loadImage(Context context, ImageView imageView, int resId) {
        Glide.with(context.getApplicationContext()).load(resId).into(imageView);
    }
}
