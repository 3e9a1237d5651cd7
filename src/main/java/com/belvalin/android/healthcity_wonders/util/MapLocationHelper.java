/*
 * Gets one device location through the AMap location client and hands the result to a callback
 * from the caller. The constructor records privacy consent and sets up the client, and
 * startLocation stores the callback and starts the client. The listener reports the first fix or
 * error and then stops and destroys the client, so each helper delivers at most one result.
 */
package com.belvalin.android.healthcity_wonders.util;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.module.utils.LogUtils;

public class MapLocationHelper {

	private static final String TAG = "MapLocationUtils";
	private AMapLocationListener locationListener = location -> {
            // A null location is ignored and does not stop the client, so updates keep coming
            // until a real result arrives.
            if (location != null) {
                int errorCode = location.getErrorCode();
                // An error code of 0 means success; any other code goes to onLocationError
                // together with the SDK's error text.
                if (errorCode == 0) {
                    double locationType = location.getLocationType();
                    double curLatitude = location.getLatitude();
                    double curLongitude = location.getLongitude();
                    String curCity = location.getCity();
                    LogUtils.info(TAG, "locationType:" + locationType + ",curLatitude:" + curLatitude + ",curLongitude:" + curLongitude + ",curCity:" + curCity);
                    if (this.callback != null) this.callback.onLocationSuccess(curLatitude, curLongitude, curCity);
                } else {
                    String errorInfo = location.getErrorInfo();
                    LogUtils.error(TAG, "Location Error, ErrCode:" + errorCode + ", errInfo:" + errorInfo);
                    if (this.callback != null) this.callback.onLocationError(errorCode, errorInfo);
                }
               // This runs after either branch, even when no callback is set, so the client is
               // torn down after the first non-null result.
               stopLocation();
            }
        };
	private AMapLocationClient client;
	private LocationCallback callback;
	
	public MapLocationHelper(Context context) {
		setupClient(context);
	}

	private void setupClient(Context context) {
		// Privacy display and consent are recorded before the client is built, as the SDK expects.
		AMapLocationClient.updatePrivacyShow(AppApplication.getAppContext(),true,true);
		AMapLocationClient.updatePrivacyAgree(AppApplication.getAppContext(),true);
		//初始化定位
		try{
			client = new AMapLocationClient(context.getApplicationContext());
		}catch (Exception e){
			e.printStackTrace();
		}
		AMapLocationClientOption option = new AMapLocationClientOption();
		//设置定位模式为高精度模式
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Network timeout in milliseconds, which is 20 seconds.
		option.setHttpTimeOut(20000);
		// Sets continuous mode; the listener itself stops the client after the first result.
		option.setOnceLocation(false);
		client.setLocationOption(option);
		//设置定位回调监听
		client.setLocationListener(locationListener);
	}
	
	public void stopLocation() {
		if (client != null) {
			client.stopLocation();
			client.onDestroy();
			// Set to null so that a repeated stopLocation call does nothing.
			client = null;
		}
	}

	public void startLocation(LocationCallback callback) {
		this.callback = callback;
		client.startLocation();
	}
	
	public interface LocationCallback{
		void onLocationSuccess(double latitude, double longitude, String city);
		void onLocationError(int errorCode, String errorInfo);
		
	}
}
