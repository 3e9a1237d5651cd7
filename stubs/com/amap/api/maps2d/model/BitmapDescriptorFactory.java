/*
 * Stand-in, not the real thing: makes AMap marker images from a bitmap, or a default round marker
 * in the colour of a hue.
 */
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0f;

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        // A plain 32-pixel circle in this stub, where AMap gives its pin-shaped marker image in
        // that hue.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[]{hue, 1f, 0.9f}));
        new Canvas(bitmap).drawCircle(16, 16, 14, paint);
        return new BitmapDescriptor(bitmap);
    }
}
