/*
 * Stand-in, not the real thing: AMap's 2D map view as a plain view without tiles. It draws its
 * map's markers (icon, or a dot) with the title of an open info window, keeps the camera across
 * onSaveInstanceState/onCreate, and turns a tap into a marker or map click.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class MapView extends FrameLayout {
    private static final String KEY_CAMERA = "amap_stub_camera";

    private AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
        paint.setTextSize(28);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState != null ? savedInstanceState.getDoubleArray(KEY_CAMERA) : null;
        if (camera != null) {
            getMap().target = new LatLng(camera[0], camera[1]);
            getMap().zoom = (float) camera[2];
        }
    }

    /**
     * Empty in this stub, while AMap's MapView needs onResume and onPause to resume and pause its
     * map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (map != null) {
            map.clear();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            outState.putDoubleArray(KEY_CAMERA, new double[]{map.target.latitude, map.target.longitude, map.zoom});
        }
    }

    /**
     * Only a tap (lifted within 24 pixels of where it went down) is handled here; dragging and
     * pinching never move or zoom the camera, unlike AMap's map view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && Math.hypot(event.getX() - downX, event.getY() - downY) < 24) {
            performClick();
            getMap().onTap((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.getAnchorU(),
                        p.y - icon.getHeight() * marker.getAnchorV(), null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                // Title and snippet are joined into one line with no separator, whereas AMap's
                // default info window shows the snippet below the title.
                String text = marker.getTitle() + (marker.getSnippet() != null ? marker.getSnippet() : "");
                canvas.drawText(text, p.x - paint.measureText(text) / 2, p.y - 48, paint);
            }
        }
    }
}
