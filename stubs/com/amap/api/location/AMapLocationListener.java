/*
 * Stand-in, not the real thing: receives the fixes (or errors) of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
