/*
 * Puts one AMap marker per PoiItem on a map, keeps the markers in the same order as the POIs, and
 * can move the camera to show all of them. addMarkers builds each marker from a POI's coordinates,
 * title, snippet and a numbered icon, then stores it. Because of that order, indexOfMarker's
 * result is also a poiItems index for getPoiItem. removeMarkers takes every stored marker off the
 * map and empties the list. fitMapToPois uses only poiItems, not the markers.
 */
package com.belvalin.android.healthcity_wonders.ui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.belvalin.android.healthcity_wonders.R;

import java.util.ArrayList;
import java.util.List;

public class PoiMarkerManager {

    private AMap aMap;
    private List<PoiItem> poiItems;
    private Context context;
    /**
     * Index i here matches poiItems index i only if the list was empty before addMarkers. Calling
     * addMarkers again without removeMarkers appends a second set after the first.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    private int[] iconResIds;

    public PoiMarkerManager(AMap aMap, List<PoiItem> poiItems, Context context, int[] iconResIds) {
        this.aMap = aMap;
        this.poiItems = poiItems;
        this.context = context;
        this.iconResIds = iconResIds;
    }

    /**
     * 根据自定义的Marker图标，在地图上添加Marker
     */
    public void addMarkers() {
        int poiCount = poiItems.size();
        for (int i = 0; i < poiCount; i++) {
            Marker marker = aMap.addMarker(createMarkerOptions(i));
            // The PoiItem is attached to the marker so a click handler can get the POI back from
            // the marker itself.
            marker.setObject(poiItems.get(i));
            markers.add(marker);
        }
    }

    /**
     * 根据给定的经纬度 创建Marker
     */
    private MarkerOptions createMarkerOptions(int i) {
        return new MarkerOptions().position(new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(),
                poiItems.get(i).getLatLonPoint().getLongitude())).title(getTitle(i)).snippet(getSnippet(i))
                .icon(createIcon(i));
    }

    protected BitmapDescriptor createIcon(int index) {
        Bitmap bm;
        // The first ten POIs use their own icons, for example index 3 uses iconResIds[3], so
        // iconResIds needs an entry for each of them. Index 10 and above, such as 12, all share
        // the marker_other_highlight icon.
        if (index < 10) {
            bm = BitmapFactory.decodeResource(context.getResources(), iconResIds[index]);
        } else {
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_other_highlight);
        }
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /**
     * 地图上所有POI的范围
     */
    private LatLngBounds buildBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        //遍历每一个poiItem 然后准备设置的各个经纬度
        //最后通过LatLng塞到bounds里面
        for (int i = 0; i < poiItems.size(); i++) {
            // Each POI point widens the box, so the built bounds are the smallest box that holds
            // every POI.
            b.include(new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(),
                    poiItems.get(i).getLatLonPoint().getLongitude()));
        }
        return b.build();
    }

    public int indexOfMarker(Marker marker) {
        for (int i = 0; i < markers.size(); i++) {
            if (markers.get(i).equals(marker)) {
                return i;
            }
        }
        // -1 means the marker was not added by this manager; passing it to getPoiItem returns
        // null.
        return -1;
    }

    public PoiItem getPoiItem(int index) {
        if (index < 0 || index >= poiItems.size()) {
            return null;
        }
        return poiItems.get(index);
    }

    protected String getSnippet(int index) {
        return poiItems.get(index).getSnippet();
    }

    protected String getTitle(int index) {
        return poiItems.get(index).getTitle();
    }

    /**
     * 移去所有poi点
     */
    public void removeMarkers() {
        for (Marker mMarker : markers) {
            mMarker.remove();
        }
        markers.clear();
    }

    /**
     * 移动镜头到当前的视角。
     */
    public void fitMapToPois() {
        // With no POIs or no map, the camera stays where it is, so buildBounds is reached only
        // with at least one point.
        if (poiItems == null || poiItems.size() <= 0) {
            return;
        }
        if (aMap == null) {
            return;
        }
        LatLngBounds bounds = buildBounds();
        // The camera fits the POI bounds with 100 pixels of padding on each side.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }
}
