/*
 * Extends ResultCallback with one extra callback that carries three boolean flags named for the
 * gyroscope, gravity and orientation sensors.
 */
package com.lorrevik.risk.df.android;

/**
 * 传感器状态回调接口
 * 
 * @see com.lorrevik.risk.df.android.ResultCallback
 */
public interface StatusCallback extends ResultCallback {

	public void onStatusChanged(boolean gyroscope, boolean gravity,
			boolean orientation);

}
