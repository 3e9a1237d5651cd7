/*
 * Stand-in, not the real thing: the map of a stand-in MapView. It keeps markers and the camera
 * (centre and zoom 3..19), and the view draws the markers and turns taps into marker or map clicks.
 * There are no map tiles.
 */
package com.amap.api.maps2d;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;
    private static final int TAP_SLOP = 48;

    private final View view;
    final List<Marker> markers = new ArrayList<>();
    LatLng target = new LatLng(39.90923, 116.397428);
    float zoom = 10;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    AMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        refresh();
        return marker;
    }

    /** Takes the marker off the map (Marker.remove). */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        refresh();
    }

    public void clear() {
        markers.clear();
        refresh();
    }

    /** Redraws the map view (after a marker changed). */
    public void refresh() {
        view.postInvalidate();
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            int width = Math.max(1, width() - 2 * update.padding);
            int height = Math.max(1, height() - 2 * update.padding);
            zoom = MAX_ZOOM;
            while (zoom > MIN_ZOOM
                    && (Projection.worldX(ne.longitude, zoom) - Projection.worldX(sw.longitude, zoom) > width
                    || Projection.worldY(sw.latitude, zoom) - Projection.worldY(ne.latitude, zoom) > height)) {
                zoom--;
            }
        } else {
            target = update.target;
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
        refresh();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public Projection getProjection() {
        return new Projection(target, zoom, width(), height());
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** The stand-in draws a shown marker's title itself, so the adapter is not asked. */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    /** A tap at view pixel (x, y): the topmost marker within reach gets it, else the map. */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.abs(p.x - x) <= TAP_SLOP && Math.abs(p.y - y) <= TAP_SLOP) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : 256;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : 256;
    }
}
