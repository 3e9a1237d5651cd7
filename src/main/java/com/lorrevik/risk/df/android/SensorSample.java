/*
 * Holds one sensor reading: its timestamp, up to three axis values, and the resolution, minimum
 * delay and maximum range of the sensor that produced it. SensorCollector fills it with the
 * setters and adds it to a CollectorState list; any axis the event did not report keeps its
 * default of 0.
 */
package com.lorrevik.risk.df.android;

/**
 * 传感器信息数据类型
 * 
 */
public class SensorSample {
	private float timestamp;
	private float valueX;
	private float valueY;
	private float valueZ;
	private float resolution;
	private float minDelay;
	private float maxRange;

	public SensorSample() {
		super();
	}

	public float getValueZ() {
		return valueZ;
	}

	public void setValueZ(float valueZ) {
		this.valueZ = valueZ;
	}

	public float getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(float timestamp) {
		this.timestamp = timestamp;
	}

	public float getValueX() {
		return valueX;
	}

	public void setValueX(float valueX) {
		this.valueX = valueX;
	}

	public float getValueY() {
		return valueY;
	}

	public void setValueY(float valueY) {
		this.valueY = valueY;
	}

	public float getResolution() {
		return resolution;
	}

	public void setResolution(float resolution) {
		this.resolution = resolution;
	}

	public float getMinDelay() {
		return minDelay;
	}

	public void setMinDelay(float minDelay) {
		this.minDelay = minDelay;
	}

	public float getMaxRange() {
		return maxRange;
	}

	public void setMaxRange(float maxRange) {
		this.maxRange = maxRange;
	}

}
